/*
 * Stand-in for the vendor's native library libdjcipher.so behind com.obmelin.util.Cipher, which
 * no registry serves. Cipher.vf(Context) hands the app its request-signing key; this stand-in
 * returns the key set in the environment variable OBMELIN_SIGN_KEY (which the API-server
 * stand-in is given too), or a fixed local development key of 24 characters (a 3DES key size).
 * Build for the host JVM:
 *   gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
 *       -o target/native/libdjcipher.so stubs/native/djcipher.c
 * and run with -Djava.library.path=target/native.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL Java_com_obmelin_util_Cipher_vf(JNIEnv *env, jclass cls, jobject context)
{
    const char *key = getenv("OBMELIN_SIGN_KEY");
    if (key == NULL || key[0] == '\0') {
        key = "local-dev-sign-key-00000";
    }
    return (*env)->NewStringUTF(env, key);
}
