/*
 * Stand-in for the native_init library that FileManager.checkCpuAbi loads: the CPU family and
 * feature flags of the machine it runs on (1 with vfpv3|armv7|neon on Arm, 2 on x86).
 */
#include <jni.h>

JNIEXPORT jint JNICALL
Java_com_zaltedor_yxsmusicplayer_FileManager_nativeGetCpuFamily(JNIEnv *env, jclass cls)
{
#if defined(__arm__) || defined(__aarch64__)
    return 1;
#elif defined(__i386__) || defined(__x86_64__)
    return 2;
#else
    return 0;
#endif
}

JNIEXPORT jint JNICALL
Java_com_zaltedor_yxsmusicplayer_FileManager_nativeGetCpuFeatures(JNIEnv *env, jclass cls)
{
#if defined(__arm__) || defined(__aarch64__)
    return 1 | 2 | 4;
#else
    return 0;
#endif
}
