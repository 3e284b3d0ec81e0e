/*
 * Stand-in for liblsv, the push client's native library that logs in to the push server and
 * passes on its commands (JNI part of com.obrilor.video.talent.push.LoginManager), which can't be
 * had here. It implements only the native methods LoginManager declares and keeps what it is
 * given (the client context from libloginclient, the port, the last ack and report).
 *
 * It reaches no server. Once started (Lsv_start) it hands the client the push command the real
 * server would send, LoginClient.post_execute_cmd(3, 0, param), where param is the value of the
 * system property "lsv.push" read at that moment (the local server answers the push request whose
 * ps parameter ends with a message's id: long, live, short or browser). Without the property
 * nothing is sent. The call is made on the thread that calls Lsv_start.
 */
#include <stdint.h>

#include "loginclient.h"

#define PUSH_CMD 3

static loginclient_t *client;
static jchar port;
static int started;
static jint ack_type, ack_value;
static jint report_type, report_counter, report_downflux;

/* the value of the system property name, or NULL */
static jstring system_property(JNIEnv *env, const char *name)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	return (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, name));
}

/* hands the client command cmd with param, as the push server's command would come */
static void post_execute_cmd(JNIEnv *env, jint cmd, jstring param)
{
	jobject weak = client->client;
	jmethodID get = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, weak), "get", "()Ljava/lang/Object;");
	jobject login_client = (*env)->CallObjectMethod(env, weak, get);
	if (login_client == NULL) {
		return;
	}
	jmethodID post = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, login_client), "post_execute_cmd", "(IILjava/lang/String;)V");
	(*env)->CallVoidMethod(env, login_client, post, cmd, 0, param);
}

JNIEXPORT void JNICALL Java_com_obrilor_video_talent_push_LoginManager_Lsv_1initialize(JNIEnv *env, jobject thiz, jlong callback, jchar lsv_port)
{
	client = (loginclient_t *) (intptr_t) callback;
	port = lsv_port;
}

JNIEXPORT jint JNICALL Java_com_obrilor_video_talent_push_LoginManager_Lsv_1update_1ack_1cmd(JNIEnv *env, jobject thiz, jint type, jint ack)
{
	ack_type = type;
	ack_value = ack;
	return 0;
}

JNIEXPORT void JNICALL Java_com_obrilor_video_talent_push_LoginManager_Lsv_1start(JNIEnv *env, jobject thiz)
{
	started = 1;
	if (client == NULL) {
		return;
	}
	jstring param = system_property(env, "lsv.push");
	if (param != NULL) {
		post_execute_cmd(env, PUSH_CMD, param);
	}
}

JNIEXPORT void JNICALL Java_com_obrilor_video_talent_push_LoginManager_Lsv_1stop(JNIEnv *env, jobject thiz)
{
	started = 0;
}

JNIEXPORT void JNICALL Java_com_obrilor_video_talent_push_LoginManager_release_1lsv_1obj(JNIEnv *env, jobject thiz)
{
	client = NULL;
}

JNIEXPORT jint JNICALL Java_com_obrilor_video_talent_push_LoginManager_Lsv_1report_1info(JNIEnv *env, jobject thiz, jint type, jstring info, jint counter, jint downflux)
{
	report_type = type;
	report_counter = counter;
	report_downflux = downflux;
	return 0;
}
