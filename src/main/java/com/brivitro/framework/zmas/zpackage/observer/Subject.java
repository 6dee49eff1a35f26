/*
 * Keeps observers in a copy-on-write list. A subclass's notifyObserver can iterate over a snapshot
 * while an observer removes itself, without a ConcurrentModificationException.
 */
package com.brivitro.framework.zmas.zpackage.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 被观察者，通知时观察者可以移除自己
 */
public abstract class Subject {
    protected final List<Observer> observers = new CopyOnWriteArrayList<>();

    public void add(Observer observer) {
        observers.add(observer);
    }

    public void remove(Observer observer) {
        observers.remove(observer);
    }

    public abstract void notifyObserver();
}
