/*
 * Stand-in for libEngineInterface, the native photo-mosaic engine that the app drives through
 * com.alvoro.mosaicace.EngineInterface (the real library can't be had). A small C replacement that
 * does the work from its input: it scans photos into small square tiles with their mean colours,
 * keeps the tile list grouped by folder (saved under the working path), and builds a mosaic by
 * putting in each cell of the master photo the selected tile of the nearest colour, blended with
 * the master and watermarked, written as JPEG or PNG. stb_image / stb_image_write decode and
 * encode.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>
#include <stb/stb_image.h>
#include <stb/stb_image_write.h>

#define TILE 64
#define MIN_CELL 16
#define MAX_CELL 64
#define THUMB 200

typedef struct { int id; char *path; char *name; } Folder;
typedef struct { int folder; int selected; int seen; int r, g, b; char *file; char *tile; } Photo;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int loaded;
static char workingPath[1024], tempPath[1024];
static Folder *folders; static int folderCount, nextFolderId = 1;
static Photo *photos; static int photoCount, nextTileId = 1;
static int currentFolder = -1;

static int minW, minH, maxW, maxH;
static const float minBlend = 0.0f, maxBlend = 0.9f;

static unsigned char *mark; static int markW, markH;
static volatile int progress, stopRun;
static int *thumb; static int thumbW, thumbH;

/* ---------- images ---------- */

/* Turns w x h RGB pixels upright by an EXIF orientation code (1..8); returns a new buffer. */
static unsigned char *orient(const unsigned char *src, int w, int h, int o, int *ow, int *oh) {
    int swap = o >= 5 && o <= 8;
    int W = swap ? h : w, H = swap ? w : h;
    unsigned char *dst = malloc((size_t) W * H * 3);
    for (int y = 0; y < H; y++) {
        for (int x = 0; x < W; x++) {
            int sx = x, sy = y;
            switch (o) {
                case 2: sx = w - 1 - x; break;
                case 3: sx = w - 1 - x; sy = h - 1 - y; break;
                case 4: sy = h - 1 - y; break;
                case 5: sx = y; sy = x; break;
                case 6: sx = y; sy = h - 1 - x; break;
                case 7: sx = w - 1 - y; sy = h - 1 - x; break;
                case 8: sx = w - 1 - y; sy = x; break;
            }
            memcpy(dst + ((size_t) y * W + x) * 3, src + ((size_t) sy * w + sx) * 3, 3);
        }
    }
    *ow = W; *oh = H;
    return dst;
}

static unsigned char *loadOriented(const char *path, int o, int *w, int *h) {
    int sw, sh, n;
    unsigned char *raw = stbi_load(path, &sw, &sh, &n, 3);
    if (!raw) return NULL;
    unsigned char *img = orient(raw, sw, sh, o, w, h);
    stbi_image_free(raw);
    return img;
}

static int hasExt(const char *path, const char *ext) {
    size_t n = strlen(path), e = strlen(ext);
    return n >= e && strcasecmp(path + n - e, ext) == 0;
}

static int writeImage(const char *path, int w, int h, const unsigned char *rgb) {
    if (hasExt(path, ".png")) return stbi_write_png(path, w, h, 3, rgb, w * 3);
    return stbi_write_jpg(path, w, h, 3, rgb, 92);
}

/* ---------- tile list ---------- */

static char *dup(const char *s) { return strcpy(malloc(strlen(s) + 1), s); }

static void save(void) {
    char file[1100];
    snprintf(file, sizeof file, "%s/tiles.txt", workingPath);
    FILE *f = fopen(file, "w");
    if (!f) return;
    fprintf(f, "%d %d\n", nextFolderId, nextTileId);
    for (int i = 0; i < folderCount; i++) fprintf(f, "F\t%d\t%s\t%s\n", folders[i].id, folders[i].path, folders[i].name);
    for (int i = 0; i < photoCount; i++) {
        Photo *p = &photos[i];
        fprintf(f, "P\t%d\t%d\t%d\t%d\t%d\t%s\t%s\n", p->folder, p->selected, p->r, p->g, p->b, p->file, p->tile);
    }
    fclose(f);
}

static Folder *folderById(int id) {
    for (int i = 0; i < folderCount; i++) if (folders[i].id == id) return &folders[i];
    return NULL;
}

static Folder *addFolder(int id, const char *path, const char *name) {
    folders = realloc(folders, sizeof(Folder) * (folderCount + 1));
    Folder *f = &folders[folderCount++];
    f->id = id; f->path = dup(path); f->name = dup(name);
    return f;
}

static Photo *addPhoto(int folder, const char *file, const char *tile) {
    photos = realloc(photos, sizeof(Photo) * (photoCount + 1));
    Photo *p = &photos[photoCount++];
    memset(p, 0, sizeof *p);
    p->folder = folder; p->file = dup(file); p->tile = dup(tile);
    return p;
}

static void load(void) {
    char file[1100], line[4096];
    snprintf(file, sizeof file, "%s/tiles.txt", workingPath);
    FILE *f = fopen(file, "r");
    if (!f) return;
    if (fgets(line, sizeof line, f)) sscanf(line, "%d %d", &nextFolderId, &nextTileId);
    while (fgets(line, sizeof line, f)) {
        line[strcspn(line, "\n")] = 0;
        char *fields[8]; int n = 0;
        for (char *t = strtok(line, "\t"); t && n < 8; t = strtok(NULL, "\t")) fields[n++] = t;
        if (n == 4 && fields[0][0] == 'F') {
            addFolder(atoi(fields[1]), fields[2], fields[3]);
        } else if (n == 8 && fields[0][0] == 'P') {
            Photo *p = addPhoto(atoi(fields[1]), fields[6], fields[7]);
            p->selected = atoi(fields[2]); p->r = atoi(fields[3]); p->g = atoi(fields[4]); p->b = atoi(fields[5]);
        }
    }
    fclose(f);
}

/* The index-th photo of the current folder. */
static Photo *currentPhoto(int index) {
    for (int i = 0; i < photoCount; i++) {
        if (photos[i].folder == currentFolder && index-- == 0) return &photos[i];
    }
    return NULL;
}

static int countIn(int folder, int selectedOnly) {
    int n = 0;
    for (int i = 0; i < photoCount; i++) {
        if ((folder < 0 || photos[i].folder == folder) && (!selectedOnly || photos[i].selected)) n++;
    }
    return n;
}

/* Decodes a photo, turned upright, into a TILE x TILE square (centre crop, area average). */
static int makeTile(const char *source, int o, const char *tilePath, int *r, int *g, int *b) {
    int w, h;
    unsigned char *img = loadOriented(source, o, &w, &h);
    if (!img) return 0;
    int side = w < h ? w : h, ox = (w - side) / 2, oy = (h - side) / 2;
    unsigned char out[TILE * TILE * 3];
    long sum[3] = {0, 0, 0};
    for (int ty = 0; ty < TILE; ty++) {
        for (int tx = 0; tx < TILE; tx++) {
            int x0 = ox + tx * side / TILE, x1 = ox + (tx + 1) * side / TILE;
            int y0 = oy + ty * side / TILE, y1 = oy + (ty + 1) * side / TILE;
            if (x1 <= x0) x1 = x0 + 1;
            if (y1 <= y0) y1 = y0 + 1;
            long acc[3] = {0, 0, 0}; int n = 0;
            for (int y = y0; y < y1; y++) for (int x = x0; x < x1; x++, n++)
                for (int c = 0; c < 3; c++) acc[c] += img[((size_t) y * w + x) * 3 + c];
            for (int c = 0; c < 3; c++) {
                out[(ty * TILE + tx) * 3 + c] = (unsigned char) (acc[c] / n);
                sum[c] += acc[c] / n;
            }
        }
    }
    free(img);
    *r = (int) (sum[0] / (TILE * TILE)); *g = (int) (sum[1] / (TILE * TILE)); *b = (int) (sum[2] / (TILE * TILE));
    return stbi_write_jpg(tilePath, TILE, TILE, 3, out, 92);
}

/* ---------- JNI ---------- */

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_alvoro_mosaicace_EngineInterface_##name

static const char *str(JNIEnv *env, jstring s) { return s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL; }
static void unstr(JNIEnv *env, jstring s, const char *c) { if (s) (*env)->ReleaseStringUTFChars(env, s, c); }

/* The tile folder under the temp path, hidden from the media index by a .nomedia file. */
static void tileDir(char *dir, size_t size) {
    char nomedia[1300];
    snprintf(dir, size, "%s/_temp_", tempPath);
    mkdir(dir, 0777);
    snprintf(nomedia, sizeof nomedia, "%s/.nomedia", dir);
    FILE *f = fopen(nomedia, "a");
    if (f) fclose(f);
}

static void resetRun(void) {
    char dir[1200];
    progress = 0; stopRun = 0;
    free(thumb); thumb = NULL; thumbW = thumbH = 0;
    tileDir(dir, sizeof dir);
}

JNI(void, loadPhotoMontageEngine)(JNIEnv *env, jclass cls, jstring working, jstring temp, jstring library) {
    const char *w = str(env, working), *t = str(env, temp);
    pthread_mutex_lock(&lock);
    snprintf(workingPath, sizeof workingPath, "%s", w ? w : ".");
    snprintf(tempPath, sizeof tempPath, "%s", t ? t : ".");
    load();
    loaded = 1;
    resetRun();
    pthread_mutex_unlock(&lock);
    unstr(env, working, w); unstr(env, temp, t);
}

JNI(jboolean, isPhotoMontageEngineLoaded)(JNIEnv *env, jclass cls) { return loaded ? JNI_TRUE : JNI_FALSE; }

JNI(void, reInitPhotoMontageEngine)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    resetRun();
    pthread_mutex_unlock(&lock);
}

/* ----- scan ----- */

JNI(jstring, analyzeCellPhoto)(JNIEnv *env, jclass cls, jstring image, jstring thumbnail, jint o) {
    const char *file = str(env, image), *th = str(env, thumbnail);
    char dir[1200], tile[1300], folderPath[1024];
    jstring result = NULL;
    tileDir(dir, sizeof dir);

    pthread_mutex_lock(&lock);
    snprintf(folderPath, sizeof folderPath, "%s", file);
    char *slash = strrchr(folderPath, '/');
    if (slash) *slash = 0;
    Folder *folder = NULL;
    for (int i = 0; i < folderCount; i++) if (strcmp(folders[i].path, folderPath) == 0) folder = &folders[i];
    Photo *photo = NULL;
    for (int i = 0; i < photoCount; i++) if (strcmp(photos[i].file, file) == 0) photo = &photos[i];
    int tileId = photo ? 0 : nextTileId;
    pthread_mutex_unlock(&lock);

    if (photo) snprintf(tile, sizeof tile, "%s", photo->tile);
    else snprintf(tile, sizeof tile, "%s/tile_%d.jpg", dir, tileId);
    struct stat st;
    const char *source = th && th[0] && stat(th, &st) == 0 ? th : file;
    int r, g, b;
    if (makeTile(source, o, tile, &r, &g, &b)) {
        pthread_mutex_lock(&lock);
        photo = NULL;
        for (int i = 0; i < photoCount; i++) if (strcmp(photos[i].file, file) == 0) photo = &photos[i];
        if (!photo) {
            if (!folder) {
                const char *name = strrchr(folderPath, '/');
                folder = addFolder(nextFolderId++, folderPath, name ? name + 1 : folderPath);
            }
            photo = addPhoto(folder->id, file, tile);
            photo->selected = 1;
            nextTileId++;
        }
        photo->r = r; photo->g = g; photo->b = b; photo->seen = 1;
        save();
        pthread_mutex_unlock(&lock);
        result = (*env)->NewStringUTF(env, tile);
    }
    unstr(env, image, file); unstr(env, thumbnail, th);
    return result;
}

JNI(void, stopAnlyzeCellPhoto)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    for (int i = 0; i < photoCount; i++) photos[i].seen = 0;
    pthread_mutex_unlock(&lock);
}

/* A full scan has seen every photo there is: tiles of photos not seen are dropped. */
JNI(void, finishAnalyzeCellPhoto)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    int kept = 0;
    for (int i = 0; i < photoCount; i++) {
        if (photos[i].seen) {
            photos[i].seen = 0;
            photos[kept++] = photos[i];
        } else {
            remove(photos[i].tile);
            free(photos[i].file); free(photos[i].tile);
        }
    }
    photoCount = kept;
    int keptFolders = 0;
    for (int i = 0; i < folderCount; i++) {
        if (countIn(folders[i].id, 0) > 0) folders[keptFolders++] = folders[i];
        else { free(folders[i].path); free(folders[i].name); }
    }
    folderCount = keptFolders;
    save();
    pthread_mutex_unlock(&lock);
}

/* ----- tile list ----- */

JNI(jintArray, getCellPhotoFolderIDs)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    jint ids[folderCount + 1];
    int n = 0;
    for (int i = 0; i < folderCount; i++) if (countIn(folders[i].id, 0) > 0) ids[n++] = folders[i].id;
    pthread_mutex_unlock(&lock);
    jintArray array = (*env)->NewIntArray(env, n);
    (*env)->SetIntArrayRegion(env, array, 0, n, ids);
    return array;
}

static jstring folderText(JNIEnv *env, int id, int which) {
    pthread_mutex_lock(&lock);
    Folder *f = folderById(id);
    const char *text = NULL;
    if (f) {
        if (which == 0) text = f->path;
        else if (which == 1) text = f->name;
        else for (int i = 0; i < photoCount && !text; i++) if (photos[i].folder == id) text = photos[i].tile;
    }
    jstring s = text ? (*env)->NewStringUTF(env, text) : NULL;
    pthread_mutex_unlock(&lock);
    return s;
}

JNI(jstring, getCellPhotoFolderPath)(JNIEnv *env, jclass cls, jint id) { return folderText(env, id, 0); }
JNI(jstring, getCellPhotoFolderName)(JNIEnv *env, jclass cls, jint id) { return folderText(env, id, 1); }
JNI(jstring, getCellPhotoFolderPhotoPath)(JNIEnv *env, jclass cls, jint id) { return folderText(env, id, 2); }

JNI(jintArray, getCellPhotoFolderIntValues)(JNIEnv *env, jclass cls, jint id) {
    pthread_mutex_lock(&lock);
    int selected = countIn(id, 1);
    jint values[3] = {countIn(id, 0), selected, selected > 0};
    pthread_mutex_unlock(&lock);
    jintArray array = (*env)->NewIntArray(env, 3);
    (*env)->SetIntArrayRegion(env, array, 0, 3, values);
    return array;
}

/* applyToAll 1: every photo of the folder takes the state; 0: the folder's mark follows its photos. */
JNI(void, selectCellPhotoFolder)(JNIEnv *env, jclass cls, jint id, jint state, jint applyToAll) {
    if (!applyToAll) return;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < photoCount; i++) if (photos[i].folder == id) photos[i].selected = state != 0;
    save();
    pthread_mutex_unlock(&lock);
}

JNI(jint, getCellPhotoCount)(JNIEnv *env, jclass cls, jint id) {
    pthread_mutex_lock(&lock);
    int n = countIn(id, 0);
    pthread_mutex_unlock(&lock);
    return n;
}

JNI(void, prepareCellPhotos)(JNIEnv *env, jclass cls, jint id) {
    pthread_mutex_lock(&lock);
    currentFolder = id;
    pthread_mutex_unlock(&lock);
}

JNI(void, selectCellPhoto)(JNIEnv *env, jclass cls, jint index, jstring path, jint selected) {
    const char *file = str(env, path);
    pthread_mutex_lock(&lock);
    Photo *p = currentPhoto(index);
    if (p && file && strcmp(p->file, file) != 0) {
        p = NULL;
        for (int i = 0; i < photoCount; i++) if (strcmp(photos[i].file, file) == 0) p = &photos[i];
    }
    if (p) {
        p->selected = selected != 0;
        save();
    }
    pthread_mutex_unlock(&lock);
    unstr(env, path, file);
}

JNI(jintArray, getCellPhotoValues)(JNIEnv *env, jclass cls, jint index) {
    pthread_mutex_lock(&lock);
    Photo *p = currentPhoto(index);
    jint values[2] = {p ? p->folder : -1, p ? p->selected : 0};
    pthread_mutex_unlock(&lock);
    jintArray array = (*env)->NewIntArray(env, 2);
    (*env)->SetIntArrayRegion(env, array, 0, 2, values);
    return array;
}

static jstring photoText(JNIEnv *env, int index, int original) {
    pthread_mutex_lock(&lock);
    Photo *p = currentPhoto(index);
    jstring s = p ? (*env)->NewStringUTF(env, original ? p->file : p->tile) : NULL;
    pthread_mutex_unlock(&lock);
    return s;
}

JNI(jstring, getCellPhotoPath)(JNIEnv *env, jclass cls, jint index) { return photoText(env, index, 0); }
JNI(jstring, getCellPhotoOriginalFileName)(JNIEnv *env, jclass cls, jint index) { return photoText(env, index, 1); }

static jint count(int folder, int selectedOnly) {
    pthread_mutex_lock(&lock);
    int n = countIn(folder, selectedOnly);
    pthread_mutex_unlock(&lock);
    return n;
}

JNI(jint, getAllCellPhotoCount)(JNIEnv *env, jclass cls) { return count(-1, 0); }
JNI(jint, getAllSelectedCellPhotoCount)(JNIEnv *env, jclass cls) { return count(-1, 1); }
JNI(jint, getSelectedCellPhotoCount)(JNIEnv *env, jclass cls, jint id) { return count(id, 1); }

/* ----- master size ----- */

static void grid(int tiles, double aspect, int *cols, int *rows) {
    if (tiles < 1) tiles = 1;
    *cols = (int) lround(sqrt(tiles * aspect));
    if (*cols < 1) *cols = 1;
    *rows = (int) lround((double) tiles / *cols);
    if (*rows < 1) *rows = 1;
}

JNI(void, setMasterPhotoSizeAndTiles)(JNIEnv *env, jclass cls, jstring path, jint o, jint tiles) {
    const char *file = str(env, path);
    int w = 4, h = 3, n;
    if (file && stbi_info(file, &w, &h, &n) && o >= 5 && o <= 8) { int t = w; w = h; h = t; }
    int cols, rows;
    grid(tiles, (double) w / h, &cols, &rows);
    minW = cols * MIN_CELL; minH = rows * MIN_CELL;
    maxW = cols * MAX_CELL; maxH = rows * MAX_CELL;
    unstr(env, path, file);
}

JNI(jint, getMaxMosaicPhotoWidth)(JNIEnv *env, jclass cls) { return maxW; }
JNI(jint, getMaxMosaicPhotoHeight)(JNIEnv *env, jclass cls) { return maxH; }
JNI(jint, getMinMosaicPhotoWidth)(JNIEnv *env, jclass cls) { return minW; }
JNI(jint, getMinMosaicPhotoHeight)(JNIEnv *env, jclass cls) { return minH; }
JNI(jfloat, getMaxBlendingValue)(JNIEnv *env, jclass cls) { return maxBlend; }
JNI(jfloat, getMinBlendingValue)(JNIEnv *env, jclass cls) { return minBlend; }

/* ----- mosaic ----- */

JNI(void, setWaterMark)(JNIEnv *env, jclass cls, jbyteArray image, jint w, jint h, jint format) {
    pthread_mutex_lock(&lock);
    free(mark);
    mark = malloc((size_t) w * h * 4);
    (*env)->GetByteArrayRegion(env, image, 0, w * h * 4, (jbyte *) mark);
    markW = w; markH = h;
    pthread_mutex_unlock(&lock);
}

/* Copies the finished rows [y0, y1) of the mosaic into the ARGB preview. */
static void updateThumb(const unsigned char *out, int W, int H, int y0, int y1) {
    pthread_mutex_lock(&lock);
    for (int ty = 0; ty < thumbH; ty++) {
        int y = ty * H / thumbH;
        if (y < y0 || y >= y1) continue;
        for (int tx = 0; tx < thumbW; tx++) {
            const unsigned char *p = out + ((size_t) y * W + tx * W / thumbW) * 3;
            thumb[ty * thumbW + tx] = (int) (0xFF000000u | (p[0] << 16) | (p[1] << 8) | p[2]);
        }
    }
    pthread_mutex_unlock(&lock);
}

JNI(jboolean, processMosaicPhoto)(JNIEnv *env, jclass cls, jstring masterPath, jstring outputPath, jint o, jint tiles,
        jint W, jint H, jfloat blending, jint cores, jint watermark) {
    const char *master = str(env, masterPath), *output = str(env, outputPath);
    int ok = 0, mw, mh, n = 0;
    unsigned char *img = NULL, *out = NULL, **tileImg = NULL;
    int *tileRgb = NULL;
    if (!master || !output || W < 1 || H < 1) goto done;

    /* the selected tiles whose images can be read */
    pthread_mutex_lock(&lock);
    tileImg = calloc(photoCount + 1, sizeof *tileImg);
    tileRgb = calloc(photoCount + 1, 3 * sizeof(int));
    for (int i = 0; i < photoCount; i++) {
        if (!photos[i].selected) continue;
        int tw, th, c;
        unsigned char *t = stbi_load(photos[i].tile, &tw, &th, &c, 3);
        if (!t) continue;
        if (tw != TILE || th != TILE) { stbi_image_free(t); continue; }
        tileImg[n] = t;
        tileRgb[3 * n] = photos[i].r; tileRgb[3 * n + 1] = photos[i].g; tileRgb[3 * n + 2] = photos[i].b;
        n++;
    }
    pthread_mutex_unlock(&lock);
    if (n == 0 || !(img = loadOriented(master, o, &mw, &mh))) goto done;

    out = malloc((size_t) W * H * 3);
    pthread_mutex_lock(&lock);
    free(thumb);
    thumbW = W >= H ? THUMB : (THUMB * W / H > 0 ? THUMB * W / H : 1);
    thumbH = W >= H ? (THUMB * H / W > 0 ? THUMB * H / W : 1) : THUMB;
    thumb = calloc((size_t) thumbW * thumbH, sizeof(int));
    pthread_mutex_unlock(&lock);

    int cols, rows;
    grid(tiles, (double) W / H, &cols, &rows);
    for (int row = 0; row < rows; row++) {
        if (stopRun) goto done;
        int y0 = row * H / rows, y1 = (row + 1) * H / rows;
        for (int col = 0; col < cols; col++) {
            int x0 = col * W / cols, x1 = (col + 1) * W / cols;
            /* mean colour of the master under this cell */
            long sum[3] = {0, 0, 0}, cnt = 0;
            for (int y = y0; y < y1; y++) for (int x = x0; x < x1; x++, cnt++) {
                const unsigned char *p = img + ((size_t) (y * mh / H) * mw + x * mw / W) * 3;
                for (int c = 0; c < 3; c++) sum[c] += p[c];
            }
            if (cnt == 0) continue;
            int best = 0; long bestDist = -1;
            for (int t = 0; t < n; t++) {
                long d = 0;
                for (int c = 0; c < 3; c++) { long e = tileRgb[3 * t + c] - sum[c] / cnt; d += e * e; }
                if (bestDist < 0 || d < bestDist) { bestDist = d; best = t; }
            }
            for (int y = y0; y < y1; y++) for (int x = x0; x < x1; x++) {
                const unsigned char *tp = tileImg[best] + (((y - y0) * TILE / (y1 - y0)) * TILE + (x - x0) * TILE / (x1 - x0)) * 3;
                const unsigned char *mp = img + ((size_t) (y * mh / H) * mw + x * mw / W) * 3;
                unsigned char *op = out + ((size_t) y * W + x) * 3;
                for (int c = 0; c < 3; c++) op[c] = (unsigned char) lroundf(tp[c] * (1 - blending) + mp[c] * blending);
            }
        }
        updateThumb(out, W, H, y0, y1);
        progress = 1 + 98 * (row + 1) / rows;
    }

    if (watermark && mark) {
        /* bottom right, a quarter of the mosaic's width; mark bytes are B,G,R,A per pixel */
        int ww = W / 4 > 0 ? W / 4 : 1, wh = ww * markH / markW > 0 ? ww * markH / markW : 1;
        for (int y = 0; y < wh && y < H; y++) for (int x = 0; x < ww && x < W; x++) {
            const unsigned char *m = mark + ((size_t) (y * markH / wh) * markW + x * markW / ww) * 4;
            unsigned char *op = out + ((size_t) (H - wh + y) * W + (W - ww + x)) * 3;
            float a = m[3] / 255.0f;
            op[0] = (unsigned char) lroundf(op[0] * (1 - a) + m[2] * a);
            op[1] = (unsigned char) lroundf(op[1] * (1 - a) + m[1] * a);
            op[2] = (unsigned char) lroundf(op[2] * (1 - a) + m[0] * a);
        }
    }
    if (stopRun || !writeImage(output, W, H, out)) goto done;
    updateThumb(out, W, H, 0, H);
    progress = 100;
    ok = 1;

done:
    for (int t = 0; t < n; t++) stbi_image_free(tileImg[t]);
    free(tileImg); free(tileRgb); free(img); free(out);
    unstr(env, masterPath, master); unstr(env, outputPath, output);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNI(jint, getProcessMosaicPhoto)(JNIEnv *env, jclass cls) { return progress; }
JNI(void, stopProcessMosaicPhoto)(JNIEnv *env, jclass cls) { stopRun = 1; }

JNI(jintArray, getMosaicPhotoThumbnail)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    jintArray array = NULL;
    if (thumb) {
        array = (*env)->NewIntArray(env, thumbW * thumbH);
        (*env)->SetIntArrayRegion(env, array, 0, thumbW * thumbH, thumb);
    }
    pthread_mutex_unlock(&lock);
    return array;
}

JNI(jint, getMosaicPhotoThumbnailWidth)(JNIEnv *env, jclass cls) { return thumbW; }
JNI(jint, getMosaicPhotoThumbnailHeight)(JNIEnv *env, jclass cls) { return thumbH; }
