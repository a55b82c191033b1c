/*
 * Stand-in for the app's native CHM library ("chm", com.tormelin.chm.ChmJNIInterface): Export takes
 * one file out of a CHM archive through Debian's chmlib, from the unit (section, place, length)
 * that ChmParser read in the archive's directory, and writes it to the save path.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <chm_lib.h>

static jlong longField(JNIEnv *env, jclass cls, jobject obj, const char *name) {
	return (*env)->GetLongField(env, obj, (*env)->GetFieldID(env, cls, name, "J"));
}

JNIEXPORT jboolean JNICALL Java_com_tormelin_chm_ChmJNIInterface_Export(JNIEnv *env, jclass cls,
		jstring chmPath, jstring savePath, jobject unitInfo) {
	jclass unitClass = (*env)->GetObjectClass(env, unitInfo);
	struct chmUnitInfo ui;
	memset(&ui, 0, sizeof ui);
	ui.start = longField(env, unitClass, unitInfo, "start");
	ui.length = longField(env, unitClass, unitInfo, "length");
	ui.space = (*env)->GetIntField(env, unitInfo, (*env)->GetFieldID(env, unitClass, "space", "I"));
	ui.flags = (*env)->GetIntField(env, unitInfo, (*env)->GetFieldID(env, unitClass, "flags", "I"));

	const char *chm = (*env)->GetStringUTFChars(env, chmPath, NULL);
	const char *save = (*env)->GetStringUTFChars(env, savePath, NULL);
	jboolean ok = JNI_FALSE;
	struct chmFile *h = chm_open(chm);
	unsigned char *buf = malloc(ui.length > 0 ? ui.length : 1);
	if (h != NULL && buf != NULL
			&& chm_retrieve_object(h, &ui, buf, 0, ui.length) == (LONGINT64) ui.length) {
		FILE *out = fopen(save, "wb");
		if (out != NULL) {
			ok = fwrite(buf, 1, ui.length, out) == ui.length;
			ok = fclose(out) == 0 && ok;
		}
	}
	free(buf);
	if (h != NULL) {
		chm_close(h);
	}
	(*env)->ReleaseStringUTFChars(env, chmPath, chm);
	(*env)->ReleaseStringUTFChars(env, savePath, save);
	return ok;
}
