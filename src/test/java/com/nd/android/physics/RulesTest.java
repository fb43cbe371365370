package com.nd.android.physics;

import static org.junit.Assert.*;

import com.nd.android.physics.bussiness.MainPro;
import com.nd.android.physics.dbreposit.CppSqliteHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Error paths under the course jobs: keyed course databases and encrypted course files. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void courseDatabaseOpensOnlyWithItsKey() {
		String db = new File(RuntimeEnvironment.getApplication().getFilesDir(), "keyed.db").getPath();
		assertEquals(0, CppSqliteHelper.OpenDB(db, "right key", true));
		assertEquals(0, CppSqliteHelper.ExecSQL("create table dict(lWordID integer)"));
		CppSqliteHelper.close();
		assertEquals(R.string.open_book_db_error, CppSqliteHelper.OpenDB(db, "wrong key"));
		assertEquals(0, CppSqliteHelper.OpenDB(db, "right key"));
		assertEquals(0, CppSqliteHelper.ResetKey("new key"));
		CppSqliteHelper.close();
		assertEquals(R.string.open_book_db_error, CppSqliteHelper.OpenDB(db, "right key"));
		assertEquals(0, CppSqliteHelper.OpenDB(db, "new key"));
		CppSqliteHelper.close();
	}

	@Test
	public void damagedCourseFileIsRefusedAndLeavesNoCourse() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		File src = new File(dir, "damaged.dat");
		File dest = new File(dir, "damaged.db");
		byte[] data = new byte[1 + 64];
		data[0] = 1;
		for (int i = 1; i < data.length; i++) {
			data[i] = (byte) (i * 37);
		}
		Files.write(src.toPath(), data);
		assertFalse(MainPro.DecryptDictFile(src, dest));
		assertFalse(dest.exists());
		Files.write(src.toPath(), new byte[] {1, 2, 3, 4, 5, 6});
		assertFalse(MainPro.DecryptDictFile(src, dest));
		assertFalse(dest.exists());
	}
}
