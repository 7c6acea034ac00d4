/*
 * Shared helpers of the native library "ImageProcessing" (ImgSeg, BorderEffector, ImgProcUtil).
 * Pixels travel through the Bitmap's own Java methods (getPixels/setPixels) as non-premultiplied
 * ARGB ints; an ALPHA_8 bitmap gives and takes its value in the alpha byte.
 */
#ifndef IMGPROC_H
#define IMGPROC_H

#include <jni.h>
#include <stdint.h>

typedef struct {
    int w, h;
    uint32_t *px;
} Img;

#define PA(c) ((int)(((c) >> 24) & 0xFF))
#define PR(c) ((int)(((c) >> 16) & 0xFF))
#define PG(c) ((int)(((c) >> 8) & 0xFF))
#define PB(c) ((int)((c) & 0xFF))
#define ARGB(a, r, g, b) (((uint32_t)(a) << 24) | ((uint32_t)(r) << 16) | ((uint32_t)(g) << 8) | (uint32_t)(b))

/* opaque threshold used to tell the shape of a transparent image from its ground */
#define SHAPE_ALPHA 128

int img_size(JNIEnv *env, jobject bmp, int *w, int *h);
int img_read(JNIEnv *env, jobject bmp, Img *img);
int img_alloc(Img *img, int w, int h);
int img_write(JNIEnv *env, jobject bmp, const Img *img);
void img_free(Img *img);
jobject img_new_bitmap(JNIEnv *env, int w, int h);

int clamp255(int v);
uint32_t px_over(uint32_t src, uint32_t dst);
uint32_t px_lerp(uint32_t a, uint32_t b, int t);

/* Euclidean distance of every pixel to the nearest pixel whose seed is non-zero */
void dist_transform(const unsigned char *seed, int w, int h, float *dist);
/* box blur of a float plane, radius r, repeated passes times (3 passes come close to a Gaussian) */
void box_blur(float *plane, int w, int h, int r, int passes);
/* box blur of every channel of an ARGB image, colours weighted by alpha */
void box_blur_argb(Img *img, int r, int passes);
/* nonzero-rule fill of the polygon pts[0..2n) at pixel centres */
void fill_polygon(unsigned char *mask, int w, int h, const float *pts, int n, unsigned char val);
/* round-capped stroke of radius rad along the polyline pts[0..2n) */
void stroke_polyline(unsigned char *mask, int w, int h, const float *pts, int n, float rad, unsigned char val);
/* shape of img binarized at alpha >= thr, placed at (ox, oy) in a w x h plane */
unsigned char *shape_mask(const Img *img, int thr, int w, int h, int ox, int oy);
/* composites img over dst at (ox, oy) */
void draw_over(Img *dst, const Img *img, int ox, int oy);

#endif
