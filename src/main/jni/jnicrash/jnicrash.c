/*
 * Native side of com.cysanix.crashlogger.CrashLogger: initJni installs a SIGABRT handler (the JVM
 * keeps SIGSEGV, SIGBUS and SIGFPE for itself) that reports the crash through the static Java
 * method CrashLogger.onJniCrashed()V, then hands the signal to the handler that was there before.
 */
#include <jni.h>
#include <signal.h>
#include <string.h>

static JavaVM *vm;
static jclass loggerClass;      /* global reference: the class loader of a signal's thread may not see it */
static jmethodID onJniCrashed;
static struct sigaction previous;
static volatile sig_atomic_t installed, reporting;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved)
{
    vm = jvm;
    return JNI_VERSION_1_6;
}

static void on_abort(int sig, siginfo_t *info, void *context)
{
    if (!reporting && vm != NULL && loggerClass != NULL) {
        JNIEnv *env = NULL;
        int attached = 0;
        reporting = 1;
        if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) {
            if ((*vm)->AttachCurrentThread(vm, (void **) &env, NULL) == JNI_OK)
                attached = 1;
            else
                env = NULL;
        }
        if (env != NULL) {
            /* a pending exception would make the call fail */
            if ((*env)->ExceptionCheck(env))
                (*env)->ExceptionClear(env);
            (*env)->CallStaticVoidMethod(env, loggerClass, onJniCrashed);
            if ((*env)->ExceptionCheck(env))
                (*env)->ExceptionClear(env);
            if (attached)
                (*vm)->DetachCurrentThread(vm);
        }
    }

    /* chain: the previous handler takes over, or the default action ends the process once this
     * handler returns (the signal stays blocked until then) */
    sigaction(sig, &previous, NULL);
    if (previous.sa_flags & SA_SIGINFO) {
        if (previous.sa_sigaction != NULL)
            previous.sa_sigaction(sig, info, context);
    } else if (previous.sa_handler == SIG_DFL) {
        raise(sig);
    } else if (previous.sa_handler != SIG_IGN) {
        previous.sa_handler(sig);
    }
}

JNIEXPORT void JNICALL Java_com_cysanix_crashlogger_CrashLogger_initJni(JNIEnv *env, jclass cls)
{
    struct sigaction action;
    if (installed)
        return;
    onJniCrashed = (*env)->GetStaticMethodID(env, cls, "onJniCrashed", "()V");
    if (onJniCrashed == NULL)
        return; /* NoSuchMethodError stays pending for the caller */
    loggerClass = (jclass) (*env)->NewGlobalRef(env, cls);

    memset(&action, 0, sizeof(action));
    sigemptyset(&action.sa_mask);
    action.sa_sigaction = on_abort;
    action.sa_flags = SA_SIGINFO | SA_ONSTACK;
    if (sigaction(SIGABRT, &action, &previous) == 0)
        installed = 1;
}
