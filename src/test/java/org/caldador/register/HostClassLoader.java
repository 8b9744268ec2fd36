/*
 * Installed as the JVM's system class loader, it delegates every class to its parent except names
 * starting with android.os.Build, which it refuses.
 */
package org.caldador.register;

/**
 * System class loader of the test JVM. The class path carries an uninstrumented android-all, whose
 * android.os.Build cannot initialize outside Robolectric's sandbox; libraries that look Build up
 * through the system class loader (RxJava's PlatformDependent) then fail with an Error. Here they
 * get ClassNotFoundException instead, as on a plain JVM; the sandbox loads its own Build.
 */
public class HostClassLoader extends ClassLoader {

    static {
        // Lets the loader lock per class name rather than on itself during parallel loads; the
        // call only takes effect from the subclass's static initializer.
        registerAsParallelCapable();
    }

    /**
     * The JVM requires a public constructor taking the parent loader from any class named as the
     * system class loader.
     */
    public HostClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // The prefix also covers nested classes such as Build$VERSION.
        if (name.startsWith("android.os.Build")) throw new ClassNotFoundException(name);
        return super.loadClass(name, resolve);
    }
}
