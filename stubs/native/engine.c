/* Native engine stand-in: GameRenderer, GameSurfaceView, SensorHandler. */
#include "stub_log.h"

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GameRenderer_nativeInit(JNIEnv *env, jclass c, jstring apkFilePath,
        jstring cacheDirPath, jstring obbFileName, jobject assetManager) {
    stub_log(env, "nativeInit(%s, %s, %s, %s)", STR(apkFilePath), STR(cacheDirPath), STR(obbFileName),
             assetManager ? "AssetManager" : "null");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GameRenderer_nativeResize(JNIEnv *env, jclass c, jint w, jint h) {
    stub_log(env, "nativeResize(%d, %d)", w, h);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GameRenderer_nativeRender(JNIEnv *env, jclass c) {
    stub_log(env, "nativeRender()");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GameRenderer_nativeReloadGLResources(JNIEnv *env, jclass c) {
    stub_log(env, "nativeReloadGLResources()");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GameSurfaceView_nativeKey(JNIEnv *env, jclass c, jboolean up, jint key) {
    stub_log(env, "nativeKey(%s, %d)", BOOL(up), key);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GameSurfaceView_nativeTouch(JNIEnv *env, jclass c, jint pointerID,
        jbyte msgType, jfloat screenX, jfloat screenY, jbyte msgType2) {
    stub_log(env, "nativeTouch(%d, %d, %.1f, %.1f, %d)", pointerID, msgType, screenX, screenY, msgType2);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_SensorHandler_nativeAccelerate(JNIEnv *env, jclass c, jfloat x,
        jfloat y, jfloat z) {
    stub_log(env, "nativeAccelerate(%.2f, %.2f, %.2f)", x, y, z);
}
