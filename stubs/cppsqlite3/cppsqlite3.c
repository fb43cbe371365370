/*
 * Stand-in for the native library CppSqlite3 that com.nd.rj.common.encryptsqlite.sqliteJni
 * loads: the natives the app calls, over Debian's SQLCipher. Handles handed to Java are
 * indexes into a table of open databases (1-based, 0 means none), never pointers.
 * Every call returns 0 on success, as CppSqliteDatabase expects.
 */
#include <jni.h>
#include <string.h>
#include <sqlcipher/sqlite3.h>

#define MAX_DBS 64

typedef struct {
    sqlite3 *db;
    sqlite3_stmt *stmt;
} Slot;

static Slot slots[MAX_DBS + 1];

static Slot *slot(jint pos) {
    if (pos <= 0 || pos > MAX_DBS || slots[pos].db == NULL) return NULL;
    return &slots[pos];
}

static void clear_result(Slot *s) {
    if (s->stmt != NULL) {
        sqlite3_finalize(s->stmt);
        s->stmt = NULL;
    }
}

static void set_int(JNIEnv *env, jobject obj, const char *name, jint value) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jfieldID fid = (*env)->GetFieldID(env, cls, name, "I");
    if (fid != NULL) (*env)->SetIntField(env, obj, fid, value);
}

JNIEXPORT void JNICALL Java_com_nd_rj_common_encryptsqlite_sqliteJni_OpenDB(
        JNIEnv *env, jclass cls, jstring file, jstring pwd, jobject ret) {
    int pos;
    for (pos = 1; pos <= MAX_DBS && slots[pos].db != NULL; pos++) ;
    if (pos > MAX_DBS) { set_int(env, ret, "aRetCode", SQLITE_FULL); return; }

    const char *name = (*env)->GetStringUTFChars(env, file, NULL);
    sqlite3 *db = NULL;
    int rc = sqlite3_open(name, &db);
    (*env)->ReleaseStringUTFChars(env, file, name);
    if (rc == SQLITE_OK && pwd != NULL) {
        const char *key = (*env)->GetStringUTFChars(env, pwd, NULL);
        if (key[0] != '\0') rc = sqlite3_key(db, key, (int) strlen(key));
        (*env)->ReleaseStringUTFChars(env, pwd, key);
    }
    /* A wrong key shows only when the file is read. */
    if (rc == SQLITE_OK) rc = sqlite3_exec(db, "SELECT count(*) FROM sqlite_master", NULL, NULL, NULL);
    if (rc != SQLITE_OK) {
        sqlite3_close(db);
        set_int(env, ret, "aRetCode", rc);
        return;
    }
    slots[pos].db = db;
    slots[pos].stmt = NULL;
    set_int(env, ret, "aRetCode", 0);
    set_int(env, ret, "aSqlitePos", pos);
}

JNIEXPORT void JNICALL Java_com_nd_rj_common_encryptsqlite_sqliteJni_CloseDB(
        JNIEnv *env, jclass cls, jint pos) {
    Slot *s = slot(pos);
    if (s == NULL) return;
    clear_result(s);
    sqlite3_close(s->db);
    s->db = NULL;
}

JNIEXPORT jboolean JNICALL Java_com_nd_rj_common_encryptsqlite_sqliteJni_IsOpen(
        JNIEnv *env, jclass cls, jint pos) {
    return slot(pos) != NULL;
}

static jint exec(jint pos, const char *sql) {
    Slot *s = slot(pos);
    if (s == NULL) return -1;
    return sqlite3_exec(s->db, sql, NULL, NULL, NULL);
}

JNIEXPORT jint JNICALL Java_com_nd_rj_common_encryptsqlite_sqliteJni_BeginTransaction(
        JNIEnv *env, jclass cls, jint pos) {
    return exec(pos, "BEGIN TRANSACTION");
}

JNIEXPORT jint JNICALL Java_com_nd_rj_common_encryptsqlite_sqliteJni_CommitTrans(
        JNIEnv *env, jclass cls, jint pos, jboolean rollBack) {
    return exec(pos, rollBack ? "ROLLBACK TRANSACTION" : "COMMIT TRANSACTION");
}

JNIEXPORT jint JNICALL Java_com_nd_rj_common_encryptsqlite_sqliteJni_QuerySql(
        JNIEnv *env, jclass cls, jint pos, jstring sql) {
    Slot *s = slot(pos);
    if (s == NULL) return -1;
    clear_result(s);
    const char *text = (*env)->GetStringUTFChars(env, sql, NULL);
    int rc = sqlite3_prepare_v2(s->db, text, -1, &s->stmt, NULL);
    (*env)->ReleaseStringUTFChars(env, sql, text);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_nd_rj_common_encryptsqlite_sqliteJni_ExecSql(
        JNIEnv *env, jclass cls, jint pos, jstring sql) {
    const char *text = (*env)->GetStringUTFChars(env, sql, NULL);
    jint rc = exec(pos, text);
    (*env)->ReleaseStringUTFChars(env, sql, text);
    return rc;
}

JNIEXPORT void JNICALL Java_com_nd_rj_common_encryptsqlite_sqliteJni_ClearResult(
        JNIEnv *env, jclass cls, jint pos) {
    Slot *s = slot(pos);
    if (s != NULL) clear_result(s);
}

JNIEXPORT jboolean JNICALL Java_com_nd_rj_common_encryptsqlite_sqliteJni_More(
        JNIEnv *env, jclass cls, jint pos) {
    Slot *s = slot(pos);
    return s != NULL && s->stmt != NULL && sqlite3_step(s->stmt) == SQLITE_ROW;
}

JNIEXPORT jint JNICALL Java_com_nd_rj_common_encryptsqlite_sqliteJni_NumFields(
        JNIEnv *env, jclass cls, jint pos) {
    Slot *s = slot(pos);
    return (s == NULL || s->stmt == NULL) ? 0 : sqlite3_column_count(s->stmt);
}

JNIEXPORT jstring JNICALL Java_com_nd_rj_common_encryptsqlite_sqliteJni_GetStringByIndex(
        JNIEnv *env, jclass cls, jint pos, jint col) {
    Slot *s = slot(pos);
    if (s == NULL || s->stmt == NULL) return (*env)->NewStringUTF(env, "");
    const unsigned char *text = sqlite3_column_text(s->stmt, col);
    return (*env)->NewStringUTF(env, text == NULL ? "" : (const char *) text);
}

JNIEXPORT jstring JNICALL Java_com_nd_rj_common_encryptsqlite_sqliteJni_GetFieldName(
        JNIEnv *env, jclass cls, jint pos, jint col) {
    Slot *s = slot(pos);
    const char *name = (s == NULL || s->stmt == NULL) ? NULL : sqlite3_column_name(s->stmt, col);
    return (*env)->NewStringUTF(env, name == NULL ? "" : name);
}

JNIEXPORT jint JNICALL Java_com_nd_rj_common_encryptsqlite_sqliteJni_ResetKey(
        JNIEnv *env, jclass cls, jint pos, jstring newKey) {
    Slot *s = slot(pos);
    if (s == NULL) return -1;
    const char *key = (*env)->GetStringUTFChars(env, newKey, NULL);
    int rc = sqlite3_rekey(s->db, key, (int) strlen(key));
    (*env)->ReleaseStringUTFChars(env, newKey, key);
    return rc;
}

JNIEXPORT void JNICALL Java_com_nd_rj_common_encryptsqlite_sqliteJni_SetTmpFilePath(
        JNIEnv *env, jclass cls, jstring path) {
    const char *dir = (*env)->GetStringUTFChars(env, path, NULL);
    sqlite3_temp_directory = sqlite3_mprintf("%s", dir);
    (*env)->ReleaseStringUTFChars(env, path, dir);
}
