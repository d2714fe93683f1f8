/*
 * Native engine stand-in (the C++ engine is not in this repository). Each function of the
 * stand-in only logs its name and arguments through android.util.Log, tag "NATIVE".
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

/* Copies a Java string into buf ("null" for null). */
static const char *stub_str(JNIEnv *env, jstring s, char *buf, size_t n) {
    if (s == NULL) {
        snprintf(buf, n, "null");
        return buf;
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, n, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return buf;
}
#define STR(s) stub_str(env, s, (char[512]){0}, 512)
#define BOOL(b) ((b) ? "true" : "false")

static void stub_log(JNIEnv *env, const char *fmt, ...) {
    char msg[2048];
    va_list args;
    va_start(args, fmt);
    vsnprintf(msg, sizeof msg, fmt, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "NATIVE"), (*env)->NewStringUTF(env, msg));
}
