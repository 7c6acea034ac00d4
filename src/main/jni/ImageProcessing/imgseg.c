/*
 * Native side of com.skplanet.imgproc.segmentation.ImgSeg: updates the ALPHA_8 mask from the
 * user's strokes and makes the cut-out, its inverse and the display images from the mask.
 */
#include "imgproc.h"

#include <stdlib.h>
#include <string.h>

#define AREA_SEED 1   /* closed area: its inside and outline grow over the same colour */
#define LINE_SEED 2   /* stroke: grows over the same colour */
#define USER_SEED 3   /* brush stroke that erases */
#define MANUAL_SEED 4 /* closed area taken as drawn */

/* display modes (ImgProcUtil.RETURN_*) */
#define RETURN_ONLY_RESULT 1
#define RETURN_WITH_HIGHLIGHT_RESULT 2
#define RETURN_WITH_CONTOUR_RESULT 3
#define RETURN_WITH_BACKGROUND 4
#define RETURN_WITH_BLURRED_BACKGROUND 5

/* colour steps allowed between neighbours, and from the seed the growth started at */
#define GROW_STEP 20
#define GROW_RANGE 56

static int col_dist(uint32_t a, uint32_t b)
{
    int d = abs(PR(a) - PR(b)), t = abs(PG(a) - PG(b));
    if (t > d)
        d = t;
    t = abs(PB(a) - PB(b));
    return t > d ? t : d;
}

/* grows the seeded region over 4-neighbours of similar colour */
static void grow(const Img *img, unsigned char *seed)
{
    int w = img->w, h = img->h, n = w * h, head = 0, tail = 0, i;
    int *queue = (int *) malloc(sizeof(int) * n);
    int *origin = (int *) malloc(sizeof(int) * n);
    for (i = 0; i < n; i++)
        if (seed[i]) {
            queue[tail++] = i;
            origin[i] = i;
        }
    while (head < tail) {
        int p = queue[head++], k;
        int x = p % w, y = p / w;
        int nb[4];
        nb[0] = x > 0 ? p - 1 : -1;
        nb[1] = x < w - 1 ? p + 1 : -1;
        nb[2] = y > 0 ? p - w : -1;
        nb[3] = y < h - 1 ? p + w : -1;
        for (k = 0; k < 4; k++) {
            int q = nb[k];
            if (q < 0 || seed[q])
                continue;
            if (col_dist(img->px[q], img->px[p]) <= GROW_STEP
                    && col_dist(img->px[q], img->px[origin[p]]) <= GROW_RANGE) {
                seed[q] = 1;
                origin[q] = origin[p];
                queue[tail++] = q;
            }
        }
    }
    free(queue);
    free(origin);
}

/*
 * pts holds x0, y0, x1, y1... in image pixels. The Java caller passes whether the strokes add to
 * the foreground in allocMem; USER_SEED always erases. Returns whether the mask changed.
 */
JNIEXPORT jboolean JNICALL Java_com_skplanet_imgproc_segmentation_ImgSeg_updateMask(JNIEnv *env,
        jobject thiz, jobject original, jobject alpha, jfloatArray pts, jboolean allocMem,
        jint modePix, jint thickness)
{
    Img img, mask;
    unsigned char *seed;
    float *p;
    int n, i, changed = 0;
    unsigned char val = (allocMem && modePix != USER_SEED) ? 255 : 0;
    float rad = thickness / 2.0f;

    if (pts == NULL || modePix < AREA_SEED || modePix > MANUAL_SEED)
        return JNI_FALSE;
    n = (*env)->GetArrayLength(env, pts) / 2;
    if (n < 1 || !img_read(env, original, &img))
        return JNI_FALSE;
    if (!img_read(env, alpha, &mask)) {
        img_free(&img);
        return JNI_FALSE;
    }
    if (mask.w != img.w || mask.h != img.h) {
        img_free(&img);
        img_free(&mask);
        return JNI_FALSE;
    }
    p = (float *) malloc(sizeof(float) * 2 * n);
    (*env)->GetFloatArrayRegion(env, pts, 0, 2 * n, p);
    seed = (unsigned char *) calloc((size_t) img.w * img.h, 1);

    if (modePix == AREA_SEED || modePix == MANUAL_SEED)
        fill_polygon(seed, img.w, img.h, p, n, 1);
    stroke_polyline(seed, img.w, img.h, p, n, rad, 1);
    if (modePix == AREA_SEED || modePix == LINE_SEED)
        grow(&img, seed);

    for (i = 0; i < img.w * img.h; i++)
        if (seed[i] && PA(mask.px[i]) != val) {
            mask.px[i] = (uint32_t) val << 24;
            changed = 1;
        }
    if (changed && !img_write(env, alpha, &mask))
        changed = 0;

    free(seed);
    free(p);
    img_free(&img);
    img_free(&mask);
    return changed ? JNI_TRUE : JNI_FALSE;
}

/* pixel with its alpha scaled by a (0..255) */
static uint32_t with_alpha(uint32_t c, int a)
{
    a = PA(c) * a / 255;
    return a == 0 ? 0 : ((c & 0xFFFFFF) | ((uint32_t) a << 24));
}

/* c darkened towards black, keeping a share keep/255 of its light */
static uint32_t dim(uint32_t c, int keep)
{
    return ARGB(PA(c), PR(c) * keep / 255, PG(c) * keep / 255, PB(c) * keep / 255);
}

/* mask inverted or not, as 0..255 per pixel */
static unsigned char *mask_values(const Img *mask, int inverse)
{
    int n = mask->w * mask->h, i;
    unsigned char *m = (unsigned char *) malloc(n);
    for (i = 0; i < n; i++)
        m[i] = (unsigned char) (inverse ? 255 - PA(mask->px[i]) : PA(mask->px[i]));
    return m;
}

/* the cut-out: the original with the mask as its alpha */
static void make_cutout(const Img *img, const unsigned char *m, Img *out)
{
    int i;
    for (i = 0; i < img->w * img->h; i++)
        out->px[i] = with_alpha(img->px[i], m[i]);
}

/* the selection at full light over the rest at half */
static void make_highlight(const Img *img, const unsigned char *m, Img *out)
{
    int i;
    for (i = 0; i < img->w * img->h; i++)
        out->px[i] = dim(img->px[i], 128 + m[i] * 127 / 255);
}

static void make_display(const Img *img, const unsigned char *m, Img *out, int mode)
{
    int w = img->w, h = img->h, x, y, i;
    switch (mode) {
    case RETURN_ONLY_RESULT:
        make_cutout(img, m, out);
        break;
    case RETURN_WITH_CONTOUR_RESULT:
        /* the original with a line on the selection's edge */
        for (y = 0; y < h; y++)
            for (x = 0; x < w; x++) {
                i = y * w + x;
                out->px[i] = img->px[i];
                if (m[i] >= SHAPE_ALPHA && ((x > 0 && m[i - 1] < SHAPE_ALPHA) || (x < w - 1 && m[i + 1] < SHAPE_ALPHA)
                        || (y > 0 && m[i - w] < SHAPE_ALPHA) || (y < h - 1 && m[i + w] < SHAPE_ALPHA)))
                    out->px[i] = 0xFF00C8FFu;
            }
        break;
    case RETURN_WITH_BACKGROUND:
        /* the selection over a half transparent background */
        for (i = 0; i < w * h; i++)
            out->px[i] = with_alpha(img->px[i], 128 + m[i] * 127 / 255);
        break;
    case RETURN_WITH_BLURRED_BACKGROUND: {
        Img blur;
        int r = (w > h ? w : h) / 100 + 2;
        if (!img_alloc(&blur, w, h)) {
            make_highlight(img, m, out);
            break;
        }
        memcpy(blur.px, img->px, sizeof(uint32_t) * w * h);
        box_blur_argb(&blur, r, 3);
        for (i = 0; i < w * h; i++)
            out->px[i] = px_lerp(blur.px[i], img->px[i], m[i]);
        img_free(&blur);
        break;
    }
    default:
        make_highlight(img, m, out);
        break;
    }
}

/* reads original and mask, and fills each output bitmap given (NULL: skipped) */
static void result_images(JNIEnv *env, jobject original, jobject alpha, jobject display,
        jobject seg, int inverse, int mode)
{
    Img img, mask, out;
    unsigned char *m;
    if (!img_read(env, original, &img))
        return;
    if (!img_read(env, alpha, &mask)) {
        img_free(&img);
        return;
    }
    if (mask.w == img.w && mask.h == img.h && img_alloc(&out, img.w, img.h)) {
        m = mask_values(&mask, inverse);
        if (display != NULL) {
            make_display(&img, m, &out, mode);
            img_write(env, display, &out);
        }
        if (seg != NULL && !(*env)->ExceptionCheck(env)) {
            make_cutout(&img, m, &out);
            img_write(env, seg, &out);
        }
        free(m);
        img_free(&out);
    }
    img_free(&img);
    img_free(&mask);
}

/* displayResult: the display image in mode modePix; segResult: the cut-out with transparency */
JNIEXPORT void JNICALL Java_com_skplanet_imgproc_segmentation_ImgSeg_getResult(JNIEnv *env,
        jobject thiz, jobject original, jobject alpha, jobject displayResult, jobject segResult, jint modePix)
{
    result_images(env, original, alpha, displayResult, segResult, 0, modePix);
}

/* the background kept, the selection cut away */
JNIEXPORT void JNICALL Java_com_skplanet_imgproc_segmentation_ImgSeg_getInverseSegResultImg(JNIEnv *env,
        jobject thiz, jobject original, jobject alpha, jobject displayResult)
{
    result_images(env, original, alpha, NULL, displayResult, 1, 0);
}

/* the background at full light over the selection at half */
JNIEXPORT void JNICALL Java_com_skplanet_imgproc_segmentation_ImgSeg_getInverseDisplayResultImg(JNIEnv *env,
        jobject thiz, jobject original, jobject alpha, jobject displayResult)
{
    result_images(env, original, alpha, displayResult, NULL, 1, RETURN_WITH_HIGHLIGHT_RESULT);
}
