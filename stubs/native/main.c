/*
 * Stand-in for libmain, the arcade emulator's native core (the natives of
 * com.zenverex.emu.fba.FbaEmu). It runs no game: a loaded ROM shows a solid colour taken from
 * its name and its frame count, states are small files holding that frame count, ROM text and
 * info come from the ROM's file name, there are no cheats and the only IPS patches are those
 * added through addIpsPatch.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define VIDEO_W 320
#define VIDEO_H 224
#define MAX_IPS 32
#define STATE_MAGIC "FBASTATE"

static char rom_name[256];
static int rom_loaded;
static unsigned int frame_count;
static int keys[4];
static int sprint;
static int ips_enabled;
static int ips_count;
static char ips_paths[MAX_IPS][512];
static struct timespec next_frame;

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_zenverex_emu_fba_FbaEmu_##name

static void copy_jstring(JNIEnv *env, jstring s, char *out, size_t size)
{
	out[0] = 0;
	if (s == NULL)
		return;
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(out, size, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
}

/* The base name without directory and extension: "/roms/kof97.zip" gives "kof97". */
static void base_name(const char *path, char *out, size_t size)
{
	const char *slash = strrchr(path, '/');
	snprintf(out, size, "%s", slash ? slash + 1 : path);
	char *dot = strrchr(out, '.');
	if (dot)
		*dot = 0;
}

static unsigned int name_hash(const char *s)
{
	unsigned int h = 2166136261u;
	for (; *s; s++)
		h = (h ^ (unsigned char)*s) * 16777619u;
	return h;
}

FN(jint, soInit)(JNIEnv *env, jclass c, jint w, jint h, jstring romPath, jstring savePath, jobject ctx) { return 0; }
FN(jint, init)(JNIEnv *env, jclass c, jint flags) { return 0; }
FN(jint, deinit)(JNIEnv *env, jclass c) { rom_loaded = 0; return 0; }

FN(jint, loadRom)(JNIEnv *env, jclass c, jstring name, jobject ctx)
{
	char path[512];
	copy_jstring(env, name, path, sizeof path);
	if (access(path, R_OK) != 0)
		return -1;
	base_name(path, rom_name, sizeof rom_name);
	rom_loaded = 1;
	frame_count = 0;
	memset(keys, 0, sizeof keys);
	clock_gettime(CLOCK_MONOTONIC, &next_frame);
	return 0;
}

FN(jint, unloadRom)(JNIEnv *env, jclass c) { rom_loaded = 0; rom_name[0] = 0; return 0; }

/* Runs one frame, paced to 60 per second unless sprinting. Returns 1 when a frame was made. */
FN(jint, coreLoop)(JNIEnv *env, jclass c, jint draw)
{
	if (!rom_loaded)
		return 0;
	frame_count++;
	if (!sprint) {
		struct timespec now;
		clock_gettime(CLOCK_MONOTONIC, &now);
		if (now.tv_sec > next_frame.tv_sec + 1)
			next_frame = now; /* after a pause, don't hurry to catch up */
		next_frame.tv_nsec += 16666667;
		if (next_frame.tv_nsec >= 1000000000) {
			next_frame.tv_nsec -= 1000000000;
			next_frame.tv_sec++;
		}
		clock_nanosleep(CLOCK_MONOTONIC, TIMER_ABSTIME, &next_frame, NULL);
	}
	return 1;
}

FN(jint, setKeyState)(JNIEnv *env, jclass c, jint player, jint state)
{
	if (player < 0 || player > 3)
		return -1;
	keys[player] = state;
	return 0;
}

FN(jint, readByte)(JNIEnv *env, jclass c, jint offset) { return 0; }
FN(jint, setSoundEnable)(JNIEnv *env, jclass c, jint enable) { return 0; }
FN(jint, drawGL)(JNIEnv *env, jclass c) { return rom_loaded ? 0 : -1; }
FN(jint, drawGLVR)(JNIEnv *env, jclass c, jint eye, jint distortion) { return rom_loaded ? 0 : -1; }
FN(jint, setGLQuality)(JNIEnv *env, jclass c, jint mode) { return 0; }
FN(jint, setControl)(JNIEnv *env, jclass c, jint type, jint cmd) { return 0; }
FN(jint, toggleSprint)(JNIEnv *env, jclass c, jint on) { sprint = on; return 0; }

/* Fills the bitmap with one colour: red and green from the ROM name, blue from the frame count,
 * inverted while player 1 holds any input. The pixels go through Bitmap.eraseColor. */
FN(jint, drawBmp)(JNIEnv *env, jclass c, jobject bmp)
{
	if (!rom_loaded || bmp == NULL)
		return -1;
	unsigned int h = name_hash(rom_name);
	unsigned int rgb = (h & 0xffff00) | ((frame_count / 8) & 0xff);
	if (keys[0])
		rgb = ~rgb & 0xffffff;
	jclass cls = (*env)->GetObjectClass(env, bmp);
	jmethodID erase = (*env)->GetMethodID(env, cls, "eraseColor", "(I)V");
	if (erase == NULL)
		return -1;
	(*env)->CallVoidMethod(env, bmp, erase, (jint)(0xff000000u | rgb));
	return 0;
}

FN(jint, getVideoWidth)(JNIEnv *env, jclass c) { return VIDEO_W; }
FN(jint, getVideoHeight)(JNIEnv *env, jclass c) { return VIDEO_H; }

/* A state file holds the magic, the ROM name and the frame count. */
FN(jint, saveState)(JNIEnv *env, jclass c, jstring path)
{
	char p[512];
	if (!rom_loaded)
		return -1;
	copy_jstring(env, path, p, sizeof p);
	FILE *f = fopen(p, "w");
	if (f == NULL)
		return -1;
	fprintf(f, "%s\n%s\n%u\n", STATE_MAGIC, rom_name, frame_count);
	return fclose(f) == 0 ? 0 : -1;
}

/* Fails unless the file is a state of the loaded ROM. */
FN(jint, loadState)(JNIEnv *env, jclass c, jstring path)
{
	char p[512], magic[16], name[256];
	unsigned int frames;
	if (!rom_loaded)
		return -1;
	copy_jstring(env, path, p, sizeof p);
	FILE *f = fopen(p, "r");
	if (f == NULL)
		return -1;
	int ok = fgets(magic, sizeof magic, f) && fgets(name, sizeof name, f) && fscanf(f, "%u", &frames) == 1;
	fclose(f);
	magic[strcspn(magic, "\n")] = 0;
	name[strcspn(name, "\n")] = 0;
	if (!ok || strcmp(magic, STATE_MAGIC) != 0 || strcmp(name, rom_name) != 0)
		return -1;
	frame_count = frames;
	return 0;
}

FN(jint, cheatEnable)(JNIEnv *env, jclass c, jint cheat, jint status) { return -1; }
FN(jint, getCheatOptionCount)(JNIEnv *env, jclass c, jint cheat) { return 0; }
FN(jstring, getCheatOptionName)(JNIEnv *env, jclass c, jint cheat, jint option) { return (*env)->NewStringUTF(env, ""); }
FN(jstring, getDrvInfo)(JNIEnv *env, jclass c, jint index, jint info) { return (*env)->NewStringUTF(env, ""); }

/* type 1 title (the ROM's name), 2 comment, 5 maker, 6 year; cheat names (index 1) are none.
 * An empty romFile means the loaded ROM. */
FN(jstring, getRomText)(JNIEnv *env, jclass c, jstring romFile, jint index, jint type)
{
	char name[256];
	copy_jstring(env, romFile, name, sizeof name);
	if (index != 0)
		return (*env)->NewStringUTF(env, "");
	if (name[0] == 0)
		snprintf(name, sizeof name, "%s", rom_name);
	switch (type) {
	case 1: return (*env)->NewStringUTF(env, name);
	case 5: return (*env)->NewStringUTF(env, "Unknown");
	case 6: return (*env)->NewStringUTF(env, "????");
	default: return (*env)->NewStringUTF(env, "");
	}
}

/* type 0 orientation, 1 genre, 2 cheat count, 3 driver count, 4 players, 5 buttons. */
FN(jint, getRomInfo)(JNIEnv *env, jclass c, jstring romFile, jint type)
{
	switch (type) {
	case 4: return 2;
	case 5: return 6;
	default: return 0;
	}
}

FN(jint, ipsInit)(JNIEnv *env, jclass c, jint language) { ips_count = 0; return 0; }
FN(jint, enableIpsPatch)(JNIEnv *env, jclass c, jint enable) { ips_enabled = enable; return 0; }

FN(jint, addIpsPatch)(JNIEnv *env, jclass c, jstring path)
{
	if (ips_count >= MAX_IPS)
		return -1;
	copy_jstring(env, path, ips_paths[ips_count], sizeof ips_paths[0]);
	return ++ips_count;
}

/* The patch file's text (its first 1 KB), or its base name when it can't be read. */
FN(jstring, getIpsPatchDesc)(JNIEnv *env, jclass c, jstring path)
{
	char p[512], buf[1024];
	copy_jstring(env, path, p, sizeof p);
	FILE *f = fopen(p, "r");
	size_t n = 0;
	if (f != NULL) {
		n = fread(buf, 1, sizeof buf, f);
		fclose(f);
	}
	if (n == 0) {
		base_name(p, buf, sizeof buf);
		n = strlen(buf);
	}
	/* new String(bytes): the text may be in any encoding, which NewStringUTF would not take */
	jbyteArray bytes = (*env)->NewByteArray(env, (jsize)n);
	(*env)->SetByteArrayRegion(env, bytes, 0, (jsize)n, (const jbyte *)buf);
	jclass str = (*env)->FindClass(env, "java/lang/String");
	jmethodID ctor = (*env)->GetMethodID(env, str, "<init>", "([B)V");
	return (jstring)(*env)->NewObject(env, str, ctor, bytes);
}
