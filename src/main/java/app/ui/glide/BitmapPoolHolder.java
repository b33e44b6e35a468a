package app.ui.glide;

public class BitmapPoolHolder {

    /**
     * Shared pool created with a size of 1024 * 1024 * 10, which is 10485760.
     */
    public static c.c.a.q.i.m.b_2 pool = null;

    public static c.c.a.q.i.m.b_2 getPool(){

        // The null check sits outside the lock and is not repeated inside, so two threads can each
        // create a pool.
        if (pool == null){
            synchronized (BitmapPoolHolder.class){
                pool = new c.c.a.q.i.m.d_2(1024 * 1024 * 10);
            }
        }

        return pool;
    }
}
