/* JNI side of com.belsabex.youlaib.managers.ZbarManager.decode, on Debian's libzbar. */
#include <jni.h>
#include <zbar.h>

/* Scans a grey (Y800) frame, inside the crop rectangle when crop is set;
   returns the first symbol's text, or NULL when none is found. */
JNIEXPORT jstring JNICALL Java_com_belsabex_youlaib_managers_ZbarManager_decode(
        JNIEnv *env, jobject thiz, jbyteArray data, jint width, jint height,
        jboolean crop, jint x, jint y, jint cropWidth, jint cropHeight)
{
    jstring result = NULL;
    jbyte *pixels = (*env)->GetByteArrayElements(env, data, NULL);
    zbar_image_scanner_t *scanner = zbar_image_scanner_create();
    zbar_image_t *image = zbar_image_create();
    const zbar_symbol_t *symbol;

    zbar_image_set_format(image, zbar_fourcc('Y', '8', '0', '0'));
    zbar_image_set_size(image, width, height);
    zbar_image_set_data(image, pixels, (unsigned long) width * height, NULL);
    if (crop)
        zbar_image_set_crop(image, x, y, cropWidth, cropHeight);
    if (zbar_scan_image(scanner, image) > 0) {
        symbol = zbar_image_first_symbol(image);
        result = (*env)->NewStringUTF(env, zbar_symbol_get_data(symbol));
    }
    zbar_image_destroy(image);
    zbar_image_scanner_destroy(scanner);
    (*env)->ReleaseByteArrayElements(env, data, pixels, JNI_ABORT);
    return result;
}
