/* Native engine stand-in: EngineActivity's purchase and restore callbacks. */
#include "stub_log.h"

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativePurchaseSucceeded(JNIEnv *env, jclass c,
        jstring productId, jint code) {
    stub_log(env, "nativePurchaseSucceeded(%s, %d)", STR(productId), code);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativePurchaseFailed(JNIEnv *env, jclass c,
        jstring productId, jint code) {
    stub_log(env, "nativePurchaseFailed(%s, %d)", STR(productId), code);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativeRestoreSucceeded(JNIEnv *env, jclass c, jint code) {
    stub_log(env, "nativeRestoreSucceeded(%d)", code);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativeRestoreFailed(JNIEnv *env, jclass c, jint code) {
    stub_log(env, "nativeRestoreFailed(%d)", code);
}
