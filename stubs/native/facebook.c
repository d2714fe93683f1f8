/* Native engine stand-in: FacebookHandler's callbacks. */
#include "stub_log.h"

JNIEXPORT void JNICALL Java_com_ralsaro_engine_FacebookHandler_FbDidLogin(JNIEnv *env, jclass c) {
    stub_log(env, "FbDidLogin()");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_FacebookHandler_FbDidNotLogin(JNIEnv *env, jclass c) {
    stub_log(env, "FbDidNotLogin()");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_FacebookHandler_FbDidLogout(JNIEnv *env, jclass c) {
    stub_log(env, "FbDidLogout()");
}
