/*
 * Stand-in for the native library's binder. In the shipped app, register(N, Class) bound the
 * native method bodies of each class to the library; that library is not part of the project and
 * every body it bound is Java now, so registering only notes the class.
 */
package lorvolin;

public final class lorvolin_2 {
    private lorvolin_2() {}

    public static void register(int id, Class<?> type) {
    }
}
