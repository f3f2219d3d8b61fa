/*
 * Stand-in for the terminal's native printer library (libnlprintex), not the device: it keeps
 * each print job as jobN.txt, with copies of the images it names, in the folder of the system
 * property nlprintex.out, and answers with the code in the system property nlprintex.status.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

/* Reads a Java system property into buf; returns buf, or NULL when it is unset. */
static char *property(JNIEnv *env, const char *key, char *buf, size_t size)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
		"(Ljava/lang/String;)Ljava/lang/String;");
	jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get,
		(*env)->NewStringUTF(env, key));
	if (value == NULL)
		return NULL;
	const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
	snprintf(buf, size, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, value, chars);
	return buf;
}

static int status(JNIEnv *env)
{
	char buf[32];
	return property(env, "nlprintex.status", buf, sizeof buf) ? atoi(buf) : 0;
}

/* Copies the file at path into dir under its own file name. */
static void copy(const char *path, const char *dir)
{
	const char *base = strrchr(path, '/');
	char target[4096], chunk[8192];
	snprintf(target, sizeof target, "%s/%s", dir, base ? base + 1 : path);
	FILE *in = fopen(path, "rb"), *out = in ? fopen(target, "wb") : NULL;
	size_t n;
	while (out && (n = fread(chunk, 1, sizeof chunk, in)) > 0)
		fwrite(chunk, 1, n, out);
	if (out)
		fclose(out);
	if (in)
		fclose(in);
}

JNIEXPORT jint JNICALL Java_com_newland_print_Printer_getStatus(JNIEnv *env, jobject self)
{
	return status(env);
}

JNIEXPORT jint JNICALL Java_com_newland_print_Printer_cutPaper(JNIEnv *env, jobject self)
{
	return status(env);
}

JNIEXPORT jint JNICALL Java_com_newland_print_Printer_printByScipt(JNIEnv *env, jobject self,
	jbyteArray data, jint len)
{
	char dir[4096], name[4200];
	int code = status(env), job = 0;
	struct stat st;
	if (code != 0)
		return code;
	if (!property(env, "nlprintex.out", dir, sizeof dir))
		strcpy(dir, ".");
	for (char *p = dir + 1; *p; p++)
		if (*p == '/') {
			*p = '\0';
			mkdir(dir, 0777);
			*p = '/';
		}
	mkdir(dir, 0777);
	do
		snprintf(name, sizeof name, "%s/job%d.txt", dir, ++job);
	while (stat(name, &st) == 0);

	char *script = calloc(len + 1, 1);
	(*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) script);
	FILE *out = fopen(name, "wb");
	if (out) {
		fwrite(script, 1, len, out);
		fclose(out);
	}
	for (char *line = strtok(script, "\n"); line; line = strtok(NULL, "\n")) {
		char *path = strstr(line, "path:");
		if (path)
			copy(path + 5, dir);
	}
	free(script);
	return 0;
}
