/* Native engine stand-in: GoogleGame's callbacks. */
#include "stub_log.h"

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GoogleGame_loginDoneCallback(JNIEnv *env, jclass c, jstring userId,
        jstring userName) {
    stub_log(env, "loginDoneCallback(%s, %s)", STR(userId), STR(userName));
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GoogleGame_addFriendCallback(JNIEnv *env, jclass c, jstring id,
        jstring name) {
    stub_log(env, "addFriendCallback(%s, %s)", STR(id), STR(name));
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GoogleGame_requestGCFriendsDoneCallback(JNIEnv *env, jclass c) {
    stub_log(env, "requestGCFriendsDoneCallback()");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GoogleGame_updateGCSScoresCallback(JNIEnv *env, jclass c, jstring key,
        jstring id, jstring name, jlong score, jlong rank) {
    stub_log(env, "updateGCSScoresCallback(%s, %s, %s, %lld, %lld)", STR(key), STR(id), STR(name), (long long) score,
             (long long) rank);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GoogleGame_updateGCFScoresCallback(JNIEnv *env, jclass c, jstring key,
        jstring id, jlong score, jlong rank) {
    stub_log(env, "updateGCFScoresCallback(%s, %s, %lld, %lld)", STR(key), STR(id), (long long) score, (long long) rank);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GoogleGame_updateGCScoresDoneCallback(JNIEnv *env, jclass c, jstring key,
        jboolean friend) {
    stub_log(env, "updateGCScoresDoneCallback(%s, %s)", STR(key), BOOL(friend));
}
