/*
 * Shared by the stand-ins for the push client's native libraries, libloginclient and liblsv
 * (see loginclient.c and lsv.c): the client context that libloginclient makes in native_setup,
 * whose address LoginClient keeps in mNativeContext and LoginManager hands to Lsv_initialize.
 */
#ifndef LOGINCLIENT_H
#define LOGINCLIENT_H

#include <jni.h>

typedef struct {
	/* global reference to the WeakReference<LoginClient> given to native_setup */
	jobject client;
} loginclient_t;

#endif
