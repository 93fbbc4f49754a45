/*
 * Eagerly created factory whose image-loader accessor hands back MyImageLoader's own lazily built
 * single instance.
 */
package com.pelsalio.tq.doctor.ui.model;

public class SingletonFactory {

    private static SingletonFactory instance = new SingletonFactory();


    public static SingletonFactory getInstance() {
        return instance;
    }

    public MyImageLoader getImageLoader()
    {
        return MyImageLoader.getInstance();
    }
}
