/*
 * Shared helpers of the native library "ImageProcessing": Bitmap access through JNI and the
 * plane operations (distance transform, blur, polygon fill, strokes, compositing).
 */
#include "imgproc.h"

#include <math.h>
#include <stdlib.h>
#include <string.h>

static int failed(JNIEnv *env)
{
    return (*env)->ExceptionCheck(env) ? 1 : 0;
}

int img_size(JNIEnv *env, jobject bmp, int *w, int *h)
{
    jclass cls;
    if (bmp == NULL)
        return 0;
    cls = (*env)->GetObjectClass(env, bmp);
    *w = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    if (failed(env))
        return 0;
    *h = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
    (*env)->DeleteLocalRef(env, cls);
    return !failed(env) && *w > 0 && *h > 0;
}

int img_alloc(Img *img, int w, int h)
{
    img->w = w;
    img->h = h;
    img->px = (uint32_t *) calloc((size_t) w * h, sizeof(uint32_t));
    return img->px != NULL;
}

void img_free(Img *img)
{
    free(img->px);
    img->px = NULL;
}

static int transfer(JNIEnv *env, jobject bmp, Img *img, int write)
{
    jclass cls = (*env)->GetObjectClass(env, bmp);
    jmethodID mid = (*env)->GetMethodID(env, cls, write ? "setPixels" : "getPixels", "([IIIIIII)V");
    jsize n = img->w * img->h;
    jintArray arr = (*env)->NewIntArray(env, n);
    int ok = 0;
    (*env)->DeleteLocalRef(env, cls);
    if (arr == NULL)
        return 0;
    if (write)
        (*env)->SetIntArrayRegion(env, arr, 0, n, (const jint *) img->px);
    (*env)->CallVoidMethod(env, bmp, mid, arr, 0, img->w, 0, 0, img->w, img->h);
    if (!failed(env)) {
        if (!write)
            (*env)->GetIntArrayRegion(env, arr, 0, n, (jint *) img->px);
        ok = 1;
    }
    (*env)->DeleteLocalRef(env, arr);
    return ok;
}

int img_read(JNIEnv *env, jobject bmp, Img *img)
{
    int w, h;
    img->px = NULL;
    if (!img_size(env, bmp, &w, &h) || !img_alloc(img, w, h))
        return 0;
    if (!transfer(env, bmp, img, 0)) {
        img_free(img);
        return 0;
    }
    return 1;
}

int img_write(JNIEnv *env, jobject bmp, const Img *img)
{
    return transfer(env, bmp, (Img *) img, 1);
}

jobject img_new_bitmap(JNIEnv *env, int w, int h)
{
    jclass bc = (*env)->FindClass(env, "android/graphics/Bitmap");
    jclass cc = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    jobject cfg, bmp;
    if (bc == NULL || cc == NULL)
        return NULL;
    cfg = (*env)->GetStaticObjectField(env, cc,
            (*env)->GetStaticFieldID(env, cc, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
    bmp = (*env)->CallStaticObjectMethod(env, bc,
            (*env)->GetStaticMethodID(env, bc, "createBitmap",
                    "(IILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"), w, h, cfg);
    return failed(env) ? NULL : bmp;
}

int clamp255(int v)
{
    return v < 0 ? 0 : (v > 255 ? 255 : v);
}

/* source over destination on non-premultiplied colours */
uint32_t px_over(uint32_t src, uint32_t dst)
{
    int sa = PA(src), da = PA(dst);
    int oa, r, g, b, dw;
    if (sa == 255 || da == 0)
        return sa == 0 ? dst : src;
    if (sa == 0)
        return dst;
    dw = da * (255 - sa) / 255;
    oa = sa + dw;
    r = (PR(src) * sa + PR(dst) * dw) / oa;
    g = (PG(src) * sa + PG(dst) * dw) / oa;
    b = (PB(src) * sa + PB(dst) * dw) / oa;
    return ARGB(oa, r, g, b);
}

/* a moved towards b by t/255, every channel */
uint32_t px_lerp(uint32_t a, uint32_t b, int t)
{
    return ARGB(PA(a) + (PA(b) - PA(a)) * t / 255, PR(a) + (PR(b) - PR(a)) * t / 255,
            PG(a) + (PG(b) - PG(a)) * t / 255, PB(a) + (PB(b) - PB(a)) * t / 255);
}

/* 1-D squared distance transform of a sampled function (lower envelope of parabolas) */
static void dt1(const double *f, int n, double *d, int *v, double *z)
{
    int k = 0, q;
    v[0] = 0;
    z[0] = -1e30;
    z[1] = 1e30;
    for (q = 1; q < n; q++) {
        double s = ((f[q] + (double) q * q) - (f[v[k]] + (double) v[k] * v[k])) / (2.0 * (q - v[k]));
        while (s <= z[k]) {
            k--;
            s = ((f[q] + (double) q * q) - (f[v[k]] + (double) v[k] * v[k])) / (2.0 * (q - v[k]));
        }
        k++;
        v[k] = q;
        z[k] = s;
        z[k + 1] = 1e30;
    }
    k = 0;
    for (q = 0; q < n; q++) {
        while (z[k + 1] < q)
            k++;
        d[q] = (double) (q - v[k]) * (q - v[k]) + f[v[k]];
    }
}

void dist_transform(const unsigned char *seed, int w, int h, float *dist)
{
    int n = w > h ? w : h, x, y;
    double *f = (double *) calloc(n, sizeof(double));
    double *d = (double *) malloc(sizeof(double) * n);
    double *z = (double *) malloc(sizeof(double) * (n + 1));
    double *col = (double *) malloc(sizeof(double) * (size_t) w * h);
    int *v = (int *) malloc(sizeof(int) * n);
    const double inf = 1e12; /* far above any squared distance, still exact in sums */

    for (x = 0; x < w; x++) {
        for (y = 0; y < h; y++)
            f[y] = seed[y * w + x] ? 0.0 : inf;
        dt1(f, h, d, v, z);
        for (y = 0; y < h; y++)
            col[y * w + x] = d[y];
    }
    for (y = 0; y < h; y++) {
        dt1(col + y * w, w, d, v, z);
        for (x = 0; x < w; x++)
            dist[y * w + x] = d[x] >= inf ? 1e10f : (float) sqrt(d[x]);
    }
    free(f);
    free(d);
    free(z);
    free(col);
    free(v);
}

static void blur_line(float *p, int n, int step, int r, float *tmp)
{
    int i;
    float sum = 0.0f;
    float norm = 1.0f / (2 * r + 1);
    /* edges repeat the border sample */
    for (i = -r; i <= r; i++)
        sum += p[(i < 0 ? 0 : (i >= n ? n - 1 : i)) * step];
    for (i = 0; i < n; i++) {
        int in = i + r + 1, out = i - r;
        tmp[i] = sum * norm;
        sum += p[(in >= n ? n - 1 : in) * step] - p[(out < 0 ? 0 : out) * step];
    }
    for (i = 0; i < n; i++)
        p[i * step] = tmp[i];
}

void box_blur(float *plane, int w, int h, int r, int passes)
{
    int x, y, k;
    float *tmp;
    if (r < 1)
        return;
    tmp = (float *) malloc(sizeof(float) * (w > h ? w : h));
    for (k = 0; k < passes; k++) {
        for (y = 0; y < h; y++)
            blur_line(plane + y * w, w, 1, r, tmp);
        for (x = 0; x < w; x++)
            blur_line(plane + x, h, w, r, tmp);
    }
    free(tmp);
}

void box_blur_argb(Img *img, int r, int passes)
{
    int n = img->w * img->h, i, c;
    float *pl[4];
    for (c = 0; c < 4; c++)
        pl[c] = (float *) malloc(sizeof(float) * n);
    for (i = 0; i < n; i++) {
        uint32_t p = img->px[i];
        float a = (float) PA(p);
        pl[0][i] = a;
        pl[1][i] = PR(p) * a;
        pl[2][i] = PG(p) * a;
        pl[3][i] = PB(p) * a;
    }
    for (c = 0; c < 4; c++)
        box_blur(pl[c], img->w, img->h, r, passes);
    for (i = 0; i < n; i++) {
        float a = pl[0][i];
        if (a < 0.5f)
            img->px[i] = 0;
        else
            img->px[i] = ARGB(clamp255((int) (a + 0.5f)), clamp255((int) (pl[1][i] / a + 0.5f)),
                    clamp255((int) (pl[2][i] / a + 0.5f)), clamp255((int) (pl[3][i] / a + 0.5f)));
    }
    for (c = 0; c < 4; c++)
        free(pl[c]);
}

typedef struct {
    float x;
    int dir;
} Cross;

static int cross_cmp(const void *a, const void *b)
{
    float d = ((const Cross *) a)->x - ((const Cross *) b)->x;
    return d < 0 ? -1 : (d > 0 ? 1 : 0);
}

void fill_polygon(unsigned char *mask, int w, int h, const float *pts, int n, unsigned char val)
{
    Cross *xs;
    int y, i;
    if (n < 3)
        return;
    xs = (Cross *) malloc(sizeof(Cross) * n);
    for (y = 0; y < h; y++) {
        float cy = y + 0.5f;
        int m = 0, wind = 0;
        for (i = 0; i < n; i++) {
            float x0 = pts[2 * i], y0 = pts[2 * i + 1];
            float x1 = pts[2 * ((i + 1) % n)], y1 = pts[2 * ((i + 1) % n) + 1];
            if ((y0 <= cy && y1 > cy) || (y1 <= cy && y0 > cy)) {
                xs[m].x = x0 + (cy - y0) * (x1 - x0) / (y1 - y0);
                xs[m].dir = y1 > y0 ? 1 : -1;
                m++;
            }
        }
        qsort(xs, m, sizeof(Cross), cross_cmp);
        for (i = 0; i + 1 < m; i++) {
            wind += xs[i].dir;
            if (wind != 0) {
                /* pixel centres strictly between two crossings */
                int xa = (int) ceilf(xs[i].x - 0.5f), xb = (int) ceilf(xs[i + 1].x - 0.5f) - 1, x;
                if (xa < 0)
                    xa = 0;
                if (xb >= w)
                    xb = w - 1;
                for (x = xa; x <= xb; x++)
                    mask[y * w + x] = val;
            }
        }
    }
    free(xs);
}

static void stamp_disc(unsigned char *mask, int w, int h, float cx, float cy, float rad, unsigned char val)
{
    int x0 = (int) floorf(cx - rad), x1 = (int) ceilf(cx + rad);
    int y0 = (int) floorf(cy - rad), y1 = (int) ceilf(cy + rad), x, y;
    float r2 = rad * rad;
    for (y = y0 < 0 ? 0 : y0; y <= y1 && y < h; y++)
        for (x = x0 < 0 ? 0 : x0; x <= x1 && x < w; x++) {
            float dx = x + 0.5f - cx, dy = y + 0.5f - cy;
            if (dx * dx + dy * dy <= r2)
                mask[y * w + x] = val;
        }
}

void stroke_polyline(unsigned char *mask, int w, int h, const float *pts, int n, float rad, unsigned char val)
{
    int i;
    if (rad < 0.75f)
        rad = 0.75f; /* at least the pixel under the point */
    for (i = 0; i < n; i++) {
        float x0 = pts[2 * i], y0 = pts[2 * i + 1];
        if (i + 1 < n) {
            float dx = pts[2 * i + 2] - x0, dy = pts[2 * i + 3] - y0;
            float len = sqrtf(dx * dx + dy * dy);
            float step = rad * 0.5f < 0.5f ? rad * 0.5f : 0.5f;
            int k, steps = (int) (len / step) + 1;
            for (k = 0; k < steps; k++)
                stamp_disc(mask, w, h, x0 + dx * k / steps, y0 + dy * k / steps, rad, val);
        } else {
            stamp_disc(mask, w, h, x0, y0, rad, val);
        }
    }
}

unsigned char *shape_mask(const Img *img, int thr, int w, int h, int ox, int oy)
{
    unsigned char *m = (unsigned char *) calloc((size_t) w * h, 1);
    int x, y;
    if (thr < 1)
        thr = 1;
    for (y = 0; y < img->h; y++)
        for (x = 0; x < img->w; x++) {
            int tx = x + ox, ty = y + oy;
            if (tx >= 0 && ty >= 0 && tx < w && ty < h && PA(img->px[y * img->w + x]) >= thr)
                m[ty * w + tx] = 1;
        }
    return m;
}

void draw_over(Img *dst, const Img *img, int ox, int oy)
{
    int x, y;
    for (y = 0; y < img->h; y++)
        for (x = 0; x < img->w; x++) {
            int tx = x + ox, ty = y + oy;
            if (tx >= 0 && ty >= 0 && tx < dst->w && ty < dst->h)
                dst->px[ty * dst->w + tx] = px_over(img->px[y * img->w + x], dst->px[ty * dst->w + tx]);
        }
}
