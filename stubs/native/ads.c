/* Native engine stand-in: AdsConsentHandler's, UnityAdsHandler's and VungleHandler's callbacks. */
#include "stub_log.h"

JNIEXPORT void JNICALL Java_com_ralsaro_engine_AdsConsentHandler_returnConsent(JNIEnv *env, jclass c, jboolean consented) {
    stub_log(env, "returnConsent(%s)", BOOL(consented));
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_UnityAdsHandler_initializeDone(JNIEnv *env, jclass c) {
    stub_log(env, "UnityAdsHandler.initializeDone()");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_UnityAdsHandler_AdFinished(JNIEnv *env, jclass c, jboolean rewarded) {
    stub_log(env, "UnityAdsHandler.AdFinished(%s)", BOOL(rewarded));
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_VungleHandler_initializeDone(JNIEnv *env, jclass c) {
    stub_log(env, "VungleHandler.initializeDone()");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_VungleHandler_AdFinished(JNIEnv *env, jclass c, jboolean awarded) {
    stub_log(env, "VungleHandler.AdFinished(%s)", BOOL(awarded));
}
