/*
 * Stand-in for libloginclient, the push client's native login library (JNI part of
 * com.obrilor.video.talent.push.LoginClient), which can't be had here. It implements only the
 * native methods LoginClient declares: it keeps the client it is given and stores the address of
 * that context in LoginClient.mNativeContext, from where LoginManager hands it to liblsv
 * (the stand-in in lsv.c), which calls the client back. It sends and receives nothing itself.
 */
#include <stdint.h>
#include <stdlib.h>

#include "loginclient.h"

static jfieldID native_context;

/* LoginClient.native_init(): looks up the field the context goes into */
JNIEXPORT void JNICALL Java_com_obrilor_video_talent_push_LoginClient_native_1init(JNIEnv *env, jclass clazz)
{
	native_context = (*env)->GetFieldID(env, clazz, "mNativeContext", "J");
}

/* LoginClient.native_setup(WeakReference<LoginClient>): keeps the reference in a new context */
JNIEXPORT void JNICALL Java_com_obrilor_video_talent_push_LoginClient_native_1setup(JNIEnv *env, jobject thiz, jobject weak_this)
{
	loginclient_t *ctx = calloc(1, sizeof(loginclient_t));
	if (ctx == NULL) {
		return;
	}
	ctx->client = (*env)->NewGlobalRef(env, weak_this);
	(*env)->SetLongField(env, thiz, native_context, (jlong) (intptr_t) ctx);
}
