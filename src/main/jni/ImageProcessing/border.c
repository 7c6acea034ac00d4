/*
 * Native side of com.skplanet.imgproc.utility.BorderEffector: effects around the opaque part of a
 * transparent image. The result bitmap is larger than the original by the effect's margin on
 * every side; the original is drawn at its centre, over the effect.
 */
#include "imgproc.h"

#include <math.h>
#include <stdlib.h>
#include <string.h>

#define BORDER(name) Java_com_skplanet_imgproc_utility_BorderEffector_##name

#define WHITE 0xFFFFFFFFu
#define BLACK 0xFF000000u

#define LEFT_TOP 1
#define RIGHT_TOP 2
#define RIGHT_BOTTOM 3
#define LEFT_BOTTOM 4

typedef struct {
    Img src, dst;   /* the original, and the result's pixels being made */
    int ox, oy;     /* where the original's top left lands in the result */
} Job;

static int job_start(JNIEnv *env, jobject original, jobject result, Job *job)
{
    int w, h;
    if (!img_read(env, original, &job->src))
        return 0;
    if (!img_size(env, result, &w, &h) || !img_alloc(&job->dst, w, h)) {
        img_free(&job->src);
        return 0;
    }
    job->ox = (w - job->src.w) / 2;
    job->oy = (h - job->src.h) / 2;
    return 1;
}

/* draws the original over the effect, writes the result and frees the job */
static void job_finish(JNIEnv *env, jobject result, Job *job)
{
    draw_over(&job->dst, &job->src, job->ox, job->oy);
    img_write(env, result, &job->dst);
    img_free(&job->src);
    img_free(&job->dst);
}

/* distance of every result pixel to the original's shape (0 inside it) */
static float *outside_distance(const Job *job, int thr)
{
    int n = job->dst.w * job->dst.h;
    unsigned char *m = shape_mask(&job->src, thr, job->dst.w, job->dst.h, job->ox, job->oy);
    float *d = (float *) malloc(sizeof(float) * n);
    dist_transform(m, job->dst.w, job->dst.h, d);
    free(m);
    return d;
}

/* coverage of a band reaching r pixels from the shape, smoothed over its last pixel */
static int band(float d, float r)
{
    return clamp255((int) ((r + 0.5f - d) * 255.0f));
}

static uint32_t tint(uint32_t c, int a)
{
    return (c & 0xFFFFFF) | ((uint32_t) (PA(c) * a / 255) << 24);
}

/* a white band thickness pixels wide around the shape */
JNIEXPORT void JNICALL BORDER(addBorder)(JNIEnv *env, jclass cls, jobject original, jobject result, jint thickness)
{
    Job job;
    float *d;
    int i;
    if (!job_start(env, original, result, &job))
        return;
    d = outside_distance(&job, SHAPE_ALPHA);
    for (i = 0; i < job.dst.w * job.dst.h; i++)
        job.dst.px[i] = tint(WHITE, band(d[i], (float) thickness));
    free(d);
    job_finish(env, result, &job);
}

/* the band around the shape painted with imageBorder, which has the result's size */
JNIEXPORT void JNICALL BORDER(addImageBorder)(JNIEnv *env, jclass cls, jobject original, jobject imageBorder,
        jobject result, jint thickness)
{
    Job job;
    Img pat;
    float *d;
    int x, y;
    if (!img_read(env, imageBorder, &pat))
        return;
    if (job_start(env, original, result, &job)) {
        d = outside_distance(&job, SHAPE_ALPHA);
        for (y = 0; y < job.dst.h && y < pat.h; y++)
            for (x = 0; x < job.dst.w && x < pat.w; x++)
                job.dst.px[y * job.dst.w + x] = tint(pat.px[y * pat.w + x], band(d[y * job.dst.w + x], (float) thickness));
        free(d);
        job_finish(env, result, &job);
    }
    img_free(&pat);
}

/* a black outer line thickness wide with a white inner line over its inner two thirds */
JNIEXPORT void JNICALL BORDER(addTwoStroke)(JNIEnv *env, jclass cls, jobject original, jobject result, jint thickness)
{
    Job job;
    float *d;
    int i;
    if (!job_start(env, original, result, &job))
        return;
    d = outside_distance(&job, SHAPE_ALPHA);
    for (i = 0; i < job.dst.w * job.dst.h; i++)
        job.dst.px[i] = px_over(tint(WHITE, band(d[i], thickness * 2.0f / 3.0f)), tint(BLACK, band(d[i], (float) thickness)));
    free(d);
    job_finish(env, result, &job);
}

static void draw_dot(Img *img, float cx, float cy, float r)
{
    int x, y;
    for (y = (int) (cy - r - 1); y <= (int) (cy + r + 1); y++)
        for (x = (int) (cx - r - 1); x <= (int) (cx + r + 1); x++) {
            float dx = x + 0.5f - cx, dy = y + 0.5f - cy;
            if (x >= 0 && y >= 0 && x < img->w && y < img->h)
                img->px[y * img->w + x] = px_over(tint(WHITE, band(sqrtf(dx * dx + dy * dy), r - 0.5f)), img->px[y * img->w + x]);
        }
}

/*
 * White dots of diameter dotSize on a line around the shape (alpha above binThreshold), a gap of
 * dotDistance between the surfaces of two dots; the dots stay inside the dotDistance margin.
 */
JNIEXPORT void JNICALL BORDER(addDotBorder)(JNIEnv *env, jclass cls, jobject original, jobject result,
        jint binThreshold, jint dotSize, jint dotDistance)
{
    Job job;
    float *d, *dots;
    float r = dotSize / 2.0f, line = dotDistance - r - 1.0f, space = (float) (dotSize + dotDistance);
    int x, y, n = 0, cap;
    if (!job_start(env, original, result, &job))
        return;
    if (line < r)
        line = r;
    if (space < 1.0f)
        space = 1.0f;
    d = outside_distance(&job, binThreshold + 1);
    cap = 2 * (job.dst.w + job.dst.h) + 16;
    dots = (float *) malloc(sizeof(float) * 2 * cap);
    /* greedy: each pixel on the line gets a dot unless another dot is closer than the spacing */
    for (y = 0; y < job.dst.h; y++)
        for (x = 0; x < job.dst.w; x++) {
            float v = d[y * job.dst.w + x];
            int k, free_spot = 1;
            if (v < line - 0.5f || v >= line + 0.5f)
                continue;
            for (k = 0; k < n && free_spot; k++) {
                float dx = dots[2 * k] - x, dy = dots[2 * k + 1] - y;
                free_spot = dx * dx + dy * dy >= space * space;
            }
            if (!free_spot)
                continue;
            if (n == cap) {
                cap *= 2;
                dots = (float *) realloc(dots, sizeof(float) * 2 * cap);
            }
            dots[2 * n] = (float) x;
            dots[2 * n + 1] = (float) y;
            n++;
        }
    for (x = 0; x < n; x++)
        draw_dot(&job.dst, dots[2 * x] + 0.5f, dots[2 * x + 1] + 0.5f, r);
    free(dots);
    free(d);
    job_finish(env, result, &job);
}

/* the shape's edges fade inwards over intensity pixels; the result has the original's size */
JNIEXPORT void JNICALL BORDER(addInnerBlur)(JNIEnv *env, jclass cls, jobject original, jobject result, jint intensity)
{
    Job job;
    float *a;
    int i, n, x, y;
    if (!job_start(env, original, result, &job))
        return;
    n = job.dst.w * job.dst.h;
    a = (float *) calloc(n, sizeof(float));
    for (y = 0; y < job.src.h; y++)
        for (x = 0; x < job.src.w; x++) {
            int tx = x + job.ox, ty = y + job.oy;
            if (tx >= 0 && ty >= 0 && tx < job.dst.w && ty < job.dst.h)
                job.dst.px[ty * job.dst.w + tx] = job.src.px[y * job.src.w + x];
        }
    for (i = 0; i < n; i++)
        a[i] = (float) PA(job.dst.px[i]);
    box_blur(a, job.dst.w, job.dst.h, intensity / 2 > 0 ? intensity / 2 : 1, 3);
    for (i = 0; i < n; i++) {
        int v = (int) (a[i] + 0.5f);
        if (v < PA(job.dst.px[i]))
            job.dst.px[i] = v <= 0 ? 0 : ((job.dst.px[i] & 0xFFFFFF) | ((uint32_t) v << 24));
    }
    free(a);
    /* the picture is already in place */
    img_write(env, result, &job.dst);
    img_free(&job.src);
    img_free(&job.dst);
}

/* white light inside the shape's edge, thickness pixels deep, at opacity percent */
JNIEXPORT void JNICALL BORDER(addInnerGlow)(JNIEnv *env, jclass cls, jobject original, jobject result,
        jint thickness, jint opacity)
{
    Job job;
    unsigned char *m;
    float *d;
    int i, n, x, y, op = opacity < 0 ? 0 : (opacity > 100 ? 100 : opacity);
    if (!job_start(env, original, result, &job))
        return;
    n = job.src.w * job.src.h;
    /* distance of every pixel of the original to the nearest pixel outside the shape */
    m = (unsigned char *) malloc(n);
    for (i = 0; i < n; i++)
        m[i] = PA(job.src.px[i]) < SHAPE_ALPHA;
    d = (float *) malloc(sizeof(float) * n);
    dist_transform(m, job.src.w, job.src.h, d);
    for (y = 0; y < job.src.h; y++)
        for (x = 0; x < job.src.w; x++) {
            uint32_t p = job.src.px[y * job.src.w + x];
            /* a shape touching the image's edge glows there too */
            float v = d[y * job.src.w + x], e = (float) (x + 1 < job.src.w - x ? x + 1 : job.src.w - x);
            float ey = (float) (y + 1 < job.src.h - y ? y + 1 : job.src.h - y);
            int g;
            if (e < v)
                v = e;
            if (ey < v)
                v = ey;
            if (m[y * job.src.w + x] || thickness <= 0 || v >= thickness + 1)
                continue;
            g = clamp255((int) (255.0f * op / 100.0f * (1.0f - (v - 1.0f) / thickness)));
            p = px_over(tint(WHITE, g), p | 0xFF000000u);
            job.src.px[y * job.src.w + x] = (p & 0xFFFFFF) | (job.src.px[y * job.src.w + x] & 0xFF000000u);
        }
    free(d);
    free(m);
    job_finish(env, result, &job);
}

/* white light around the shape fading out over distance pixels */
JNIEXPORT void JNICALL BORDER(addOuterGlow)(JNIEnv *env, jclass cls, jobject original, jobject result, jint distance)
{
    Job job;
    float *d;
    int i;
    if (!job_start(env, original, result, &job))
        return;
    d = outside_distance(&job, SHAPE_ALPHA);
    for (i = 0; i < job.dst.w * job.dst.h; i++) {
        float f = distance > 0 ? 1.0f - d[i] / distance : 0.0f;
        if (f > 0)
            job.dst.px[i] = tint(WHITE, clamp255((int) (255.0f * f * f)));
    }
    free(d);
    job_finish(env, result, &job);
}

/* a black shadow of the shape moved distance pixels on each axis towards direction, blurred over
 * blurLevel pixels, at intensity percent */
JNIEXPORT void JNICALL BORDER(addShadow)(JNIEnv *env, jclass cls, jobject original, jobject result,
        jint direction, jint intensity, jint distance, jint blurLevel)
{
    Job job;
    float *a;
    int i, n, x, y, dx, dy, op = intensity < 0 ? 0 : (intensity > 100 ? 100 : intensity);
    if (!job_start(env, original, result, &job))
        return;
    dx = (direction == LEFT_TOP || direction == LEFT_BOTTOM) ? -distance : distance;
    dy = (direction == LEFT_TOP || direction == RIGHT_TOP) ? -distance : distance;
    n = job.dst.w * job.dst.h;
    a = (float *) calloc(n, sizeof(float));
    for (y = 0; y < job.src.h; y++)
        for (x = 0; x < job.src.w; x++) {
            int tx = x + job.ox + dx, ty = y + job.oy + dy;
            if (tx >= 0 && ty >= 0 && tx < job.dst.w && ty < job.dst.h)
                a[ty * job.dst.w + tx] = (float) PA(job.src.px[y * job.src.w + x]);
        }
    box_blur(a, job.dst.w, job.dst.h, blurLevel / 3, 3);
    for (i = 0; i < n; i++)
        job.dst.px[i] = tint(BLACK, clamp255((int) (a[i] * op / 100.0f + 0.5f)));
    free(a);
    job_finish(env, result, &job);
}

/*
 * Outer contours of the shape grown by thickness / 2, in the coordinates of a result with a
 * thickness margin on every side: x, y pairs of the boundary pixels in order, -1 after each
 * contour; a single -1 when there is none.
 */
JNIEXPORT jintArray JNICALL BORDER(getTearBoundary)(JNIEnv *env, jclass cls, jobject original, jint thickness)
{
    static const int DX[8] = { -1, -1, 0, 1, 1, 1, 0, -1 }; /* clockwise from west */
    static const int DY[8] = { 0, -1, -1, -1, 0, 1, 1, 1 };
    Img src;
    Job job;
    unsigned char *m, *seen;
    float *d;
    int *out, *stack, n = 0, cap, w, h, i, start;
    jintArray arr;

    if (thickness < 0)
        thickness = 0;
    if (!img_read(env, original, &src))
        return NULL;
    w = src.w + 2 * thickness;
    h = src.h + 2 * thickness;
    job.src = src;
    job.ox = job.oy = thickness;
    job.dst.w = w;
    job.dst.h = h;
    d = outside_distance(&job, SHAPE_ALPHA);
    m = (unsigned char *) malloc((size_t) w * h);
    for (i = 0; i < w * h; i++)
        m[i] = d[i] <= thickness / 2.0f;
    free(d);
    seen = (unsigned char *) calloc((size_t) w * h, 1);
    stack = (int *) malloc(sizeof(int) * w * h);
    cap = 1024;
    out = (int *) malloc(sizeof(int) * cap);

    for (start = 0; start < w * h; start++) {
        int top = 0, cx, cy, bx, by, fx = -1, fy = -1, steps = 0;
        if (!m[start] || seen[start])
            continue;
        /* marks the whole 8-connected part so it is traced once */
        stack[top++] = start;
        seen[start] = 1;
        while (top > 0) {
            int p = stack[--top], k;
            for (k = 0; k < 8; k++) {
                int qx = p % w + DX[k], qy = p / w + DY[k];
                if (qx >= 0 && qy >= 0 && qx < w && qy < h && m[qy * w + qx] && !seen[qy * w + qx]) {
                    seen[qy * w + qx] = 1;
                    stack[top++] = qy * w + qx;
                }
            }
        }
        /* Moore neighbour tracing from the part's first pixel, which has nothing to its west */
        cx = start % w;
        cy = start / w;
        bx = cx - 1;
        by = cy;
        for (;;) {
            int bd = 0, k, nx = -1, ny = -1, px = bx, py = by;
            if (n + 3 > cap) {
                cap *= 2;
                out = (int *) realloc(out, sizeof(int) * cap);
            }
            for (k = 0; k < 8; k++)
                if (cx + DX[k] == bx && cy + DY[k] == by)
                    bd = k;
            for (k = 1; k <= 8; k++) {
                int dd = (bd + k) % 8, qx = cx + DX[dd], qy = cy + DY[dd];
                if (qx >= 0 && qy >= 0 && qx < w && qy < h && m[qy * w + qx]) {
                    nx = qx;
                    ny = qy;
                    break;
                }
                px = qx;
                py = qy;
            }
            if (nx < 0) {
                out[n++] = cx;
                out[n++] = cy;
                break; /* a single pixel */
            }
            if (cy * w + cx == start && fx == nx && fy == ny)
                break; /* back at the start, leaving it the same way again */
            if (fx < 0) {
                fx = nx;
                fy = ny;
            }
            out[n++] = cx;
            out[n++] = cy;
            bx = px;
            by = py;
            cx = nx;
            cy = ny;
            if (++steps > 4 * w * h)
                break;
        }
        out[n++] = -1;
    }
    if (n == 0)
        out[n++] = -1;
    arr = (*env)->NewIntArray(env, n);
    if (arr != NULL)
        (*env)->SetIntArrayRegion(env, arr, 0, n, out);
    free(out);
    free(stack);
    free(seen);
    free(m);
    img_free(&src);
    return arr;
}

/*
 * Fills the closed outline values (x, y pairs in the result's coordinates) white under the
 * original; the rest of the result keeps what earlier contours drew, or gets the original.
 */
JNIEXPORT void JNICALL BORDER(drawBorder)(JNIEnv *env, jclass cls, jobject original, jobject result, jfloatArray values)
{
    Job job;
    Img prev;
    unsigned char *m;
    float *p;
    int n, x, y;
    if (values == NULL || !job_start(env, original, result, &job))
        return;
    if (!img_read(env, result, &prev)) {
        img_free(&job.src);
        img_free(&job.dst);
        return;
    }
    n = (*env)->GetArrayLength(env, values) / 2;
    p = (float *) malloc(sizeof(float) * 2 * (n > 0 ? n : 1));
    (*env)->GetFloatArrayRegion(env, values, 0, 2 * n, p);
    m = (unsigned char *) calloc((size_t) job.dst.w * job.dst.h, 1);
    fill_polygon(m, job.dst.w, job.dst.h, p, n, 1);
    for (y = 0; y < job.dst.h; y++)
        for (x = 0; x < job.dst.w; x++) {
            int i = y * job.dst.w + x, sx = x - job.ox, sy = y - job.oy;
            uint32_t o = (sx >= 0 && sy >= 0 && sx < job.src.w && sy < job.src.h) ? job.src.px[sy * job.src.w + sx] : 0;
            if (m[i])
                job.dst.px[i] = px_over(o, WHITE);
            else
                job.dst.px[i] = PA(prev.px[i]) != 0 ? prev.px[i] : o;
        }
    img_write(env, result, &job.dst);
    free(m);
    free(p);
    img_free(&prev);
    img_free(&job.src);
    img_free(&job.dst);
}
