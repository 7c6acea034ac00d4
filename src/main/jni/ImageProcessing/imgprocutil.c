/*
 * Native side of com.skplanet.imgproc.utility.ImgProcUtil: perspective warp, trimming, cropping,
 * grey, resampling, alpha copies and changes, blending and flips.
 */
#include "imgproc.h"

#include <math.h>
#include <stdlib.h>
#include <string.h>

#define UTIL(name) Java_com_skplanet_imgproc_utility_ImgProcUtil_##name

/* solves the 8x8 system a.x = b by Gaussian elimination with pivoting; 0 when singular */
static int solve8(double a[8][9], double *x)
{
    int i, j, k;
    for (i = 0; i < 8; i++) {
        int piv = i;
        for (k = i + 1; k < 8; k++)
            if (fabs(a[k][i]) > fabs(a[piv][i]))
                piv = k;
        if (fabs(a[piv][i]) < 1e-12)
            return 0;
        if (piv != i)
            for (j = 0; j < 9; j++) {
                double t = a[i][j];
                a[i][j] = a[piv][j];
                a[piv][j] = t;
            }
        for (k = 0; k < 8; k++) {
            double f;
            if (k == i)
                continue;
            f = a[k][i] / a[i][i];
            for (j = i; j < 9; j++)
                a[k][j] -= f * a[i][j];
        }
    }
    for (i = 0; i < 8; i++)
        x[i] = a[i][8] / a[i][i];
    return 1;
}

/* homography h (h[8] = 1) taking the points from[4] onto to[4] */
static int homography(const double *from, const double *to, double *h)
{
    double a[8][9];
    int i;
    for (i = 0; i < 4; i++) {
        double x = from[2 * i], y = from[2 * i + 1], u = to[2 * i], v = to[2 * i + 1];
        double r0[9] = { x, y, 1, 0, 0, 0, -u * x, -u * y, u };
        double r1[9] = { 0, 0, 0, x, y, 1, -v * x, -v * y, v };
        memcpy(a[2 * i], r0, sizeof(r0));
        memcpy(a[2 * i + 1], r1, sizeof(r1));
    }
    h[8] = 1.0;
    return solve8(a, h);
}

/* bilinear sample of img at (x, y) in pixel-centre coordinates; transparent outside */
static uint32_t sample(const Img *img, double x, double y)
{
    int x0 = (int) floor(x - 0.5), y0 = (int) floor(y - 0.5), i, c;
    double fx = x - 0.5 - x0, fy = y - 0.5 - y0;
    double acc[4] = { 0, 0, 0, 0 };
    if (x < 0 || y < 0 || x > img->w || y > img->h)
        return 0;
    for (i = 0; i < 4; i++) {
        int sx = x0 + (i & 1), sy = y0 + (i >> 1);
        double wgt = ((i & 1) ? fx : 1 - fx) * ((i >> 1) ? fy : 1 - fy);
        uint32_t p;
        double a;
        if (sx < 0)
            sx = 0;
        if (sy < 0)
            sy = 0;
        if (sx >= img->w)
            sx = img->w - 1;
        if (sy >= img->h)
            sy = img->h - 1;
        p = img->px[sy * img->w + sx];
        a = PA(p) * wgt;
        acc[0] += a;
        acc[1] += PR(p) * a;
        acc[2] += PG(p) * a;
        acc[3] += PB(p) * a;
    }
    if (acc[0] < 0.5)
        return 0;
    for (c = 1; c < 4; c++)
        acc[c] /= acc[0];
    return ARGB(clamp255((int) (acc[0] + 0.5)), clamp255((int) (acc[1] + 0.5)),
            clamp255((int) (acc[2] + 0.5)), clamp255((int) (acc[3] + 0.5)));
}

/* draws res into resDst so that the four src corners land on the four dst corners */
JNIEXPORT jboolean JNICALL UTIL(warpPerspectiveTransformInit)(JNIEnv *env, jclass cls, jobject res,
        jobject resDst, jfloat sx1, jfloat sy1, jfloat sx2, jfloat sy2, jfloat sx3, jfloat sy3,
        jfloat sx4, jfloat sy4, jfloat dx1, jfloat dy1, jfloat dx2, jfloat dy2, jfloat dx3,
        jfloat dy3, jfloat dx4, jfloat dy4)
{
    double src[8] = { sx1, sy1, sx2, sy2, sx3, sy3, sx4, sy4 };
    double dst[8] = { dx1, dy1, dx2, dy2, dx3, dy3, dx4, dy4 };
    double h[9];
    Img in, out;
    int x, y, ok;
    /* maps each destination pixel back into the source */
    if (!homography(dst, src, h))
        return JNI_FALSE;
    if (!img_read(env, res, &in))
        return JNI_FALSE;
    if (!img_size(env, resDst, &x, &y) || !img_alloc(&out, x, y)) {
        img_free(&in);
        return JNI_FALSE;
    }
    for (y = 0; y < out.h; y++)
        for (x = 0; x < out.w; x++) {
            double px = x + 0.5, py = y + 0.5;
            double wd = h[6] * px + h[7] * py + h[8];
            out.px[y * out.w + x] = fabs(wd) < 1e-12 ? 0
                    : sample(&in, (h[0] * px + h[1] * py + h[2]) / wd, (h[3] * px + h[4] * py + h[5]) / wd);
        }
    ok = img_write(env, resDst, &out);
    img_free(&in);
    img_free(&out);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* croparr gets left, top, right, bottom (right and bottom exclusive) of the non-transparent
 * pixels; all zero when there are none */
JNIEXPORT void JNICALL UTIL(trimalphabitmap)(JNIEnv *env, jclass cls, jobject res, jintArray croparr)
{
    Img img;
    jint r[4] = { 0, 0, 0, 0 };
    int x, y, l, t, rt = -1, b = -1;
    if (croparr == NULL || (*env)->GetArrayLength(env, croparr) < 4 || !img_read(env, res, &img))
        return;
    l = img.w;
    t = img.h;
    for (y = 0; y < img.h; y++)
        for (x = 0; x < img.w; x++)
            if (PA(img.px[y * img.w + x]) != 0) {
                if (x < l)
                    l = x;
                if (x > rt)
                    rt = x;
                if (y < t)
                    t = y;
                b = y;
            }
    if (rt >= 0) {
        r[0] = l;
        r[1] = t;
        r[2] = rt + 1;
        r[3] = b + 1;
    }
    (*env)->SetIntArrayRegion(env, croparr, 0, 4, r);
    img_free(&img);
}

/* copies the part of srcbmp at (x, y) the size of dstbmp into dstbmp */
JNIEXPORT jobject JNICALL UTIL(cropbitmap)(JNIEnv *env, jclass cls, jobject srcbmp, jobject dstbmp, jint x0, jint y0)
{
    Img in, out;
    int x, y;
    if (!img_read(env, srcbmp, &in))
        return dstbmp;
    if (img_size(env, dstbmp, &x, &y) && img_alloc(&out, x, y)) {
        for (y = 0; y < out.h; y++)
            for (x = 0; x < out.w; x++) {
                int sx = x + x0, sy = y + y0;
                if (sx >= 0 && sy >= 0 && sx < in.w && sy < in.h)
                    out.px[y * out.w + x] = in.px[sy * in.w + sx];
            }
        img_write(env, dstbmp, &out);
        img_free(&out);
    }
    img_free(&in);
    return dstbmp;
}

/* dstbmp gets the luminance of srcbmp, alpha kept */
JNIEXPORT void JNICALL UTIL(convertGrayImg)(JNIEnv *env, jclass cls, jobject srcbmp, jobject dstbmp)
{
    Img img;
    int i;
    if (!img_read(env, srcbmp, &img))
        return;
    for (i = 0; i < img.w * img.h; i++) {
        uint32_t p = img.px[i];
        int l = (PR(p) * 299 + PG(p) * 587 + PB(p) * 114 + 500) / 1000;
        img.px[i] = ARGB(PA(p), l, l, l);
    }
    img_write(env, dstbmp, &img);
    img_free(&img);
}

/* dst gets src resampled (bilinear) to dst's size; returns dst */
JNIEXPORT jobject JNICALL UTIL(regression)(JNIEnv *env, jclass cls, jobject src, jobject dst)
{
    Img in, out;
    int x, y;
    if (!img_read(env, src, &in))
        return dst;
    if (img_size(env, dst, &x, &y) && img_alloc(&out, x, y)) {
        double kx = (double) in.w / out.w, ky = (double) in.h / out.h;
        for (y = 0; y < out.h; y++)
            for (x = 0; x < out.w; x++)
                out.px[y * out.w + x] = sample(&in, (x + 0.5) * kx, (y + 0.5) * ky);
        img_write(env, dst, &out);
        img_free(&out);
    }
    img_free(&in);
    return dst;
}

/* desBmp takes srcBmp's alpha, lowered by depth */
JNIEXPORT void JNICALL UTIL(copyAlpha)(JNIEnv *env, jclass cls, jobject srcBmp, jobject desBmp, jint depth)
{
    Img a, d;
    int x, y;
    if (!img_read(env, srcBmp, &a))
        return;
    if (img_read(env, desBmp, &d)) {
        for (y = 0; y < d.h && y < a.h; y++)
            for (x = 0; x < d.w && x < a.w; x++) {
                uint32_t *p = &d.px[y * d.w + x];
                *p = (*p & 0xFFFFFF) | ((uint32_t) clamp255(PA(a.px[y * a.w + x]) - depth) << 24);
            }
        img_write(env, desBmp, &d);
        img_free(&d);
    }
    img_free(&a);
}

/* a new bitmap from src whose alpha is stepped by gap; alpha at or below deleteValue is cleared */
JNIEXPORT jobject JNICALL UTIL(chgDepthAlphaColor)(JNIEnv *env, jclass cls, jobject src, jint gap, jint deleteValue)
{
    Img img;
    jobject out;
    int i;
    if (!img_read(env, src, &img))
        return NULL;
    for (i = 0; i < img.w * img.h; i++) {
        int a = PA(img.px[i]);
        if (gap > 1 && a < 255)
            a = a / gap * gap;
        img.px[i] = a <= deleteValue ? 0 : ((img.px[i] & 0xFFFFFF) | ((uint32_t) a << 24));
    }
    out = img_new_bitmap(env, img.w, img.h);
    if (out != NULL)
        img_write(env, out, &img);
    img_free(&img);
    return out;
}

/* a new bitmap: alphaBitmap drawn over noneAlphaBitmap, both from the top left corner */
JNIEXPORT jobject JNICALL UTIL(alphaBlending)(JNIEnv *env, jclass cls, jobject alphaBitmap, jobject noneAlphaBitmap)
{
    Img fg, bg;
    jobject out = NULL;
    if (!img_read(env, noneAlphaBitmap, &bg))
        return NULL;
    if (img_read(env, alphaBitmap, &fg)) {
        draw_over(&bg, &fg, 0, 0);
        out = img_new_bitmap(env, bg.w, bg.h);
        if (out != NULL)
            img_write(env, out, &bg);
        img_free(&fg);
    }
    img_free(&bg);
    return out;
}

/* Named by the axis flipped about, as the flip screen uses them: hflip turns the picture upside
 * down (about the horizontal axis), vflip mirrors it left to right (about the vertical axis). */
static void flip(JNIEnv *env, jobject srcbmp, jobject dstbmp, int mirror)
{
    Img in, out;
    int x, y;
    if (!img_read(env, srcbmp, &in))
        return;
    if (img_alloc(&out, in.w, in.h)) {
        for (y = 0; y < in.h; y++)
            for (x = 0; x < in.w; x++)
                out.px[y * in.w + x] = mirror ? in.px[y * in.w + in.w - 1 - x] : in.px[(in.h - 1 - y) * in.w + x];
        img_write(env, dstbmp, &out);
        img_free(&out);
    }
    img_free(&in);
}

JNIEXPORT void JNICALL UTIL(hflip)(JNIEnv *env, jclass cls, jobject srcbmp, jobject dstbmp)
{
    flip(env, srcbmp, dstbmp, 0);
}

JNIEXPORT void JNICALL UTIL(vflip)(JNIEnv *env, jclass cls, jobject srcbmp, jobject dstbmp)
{
    flip(env, srcbmp, dstbmp, 1);
}
