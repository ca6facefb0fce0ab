/*
 * Supplies an IBinder whose every method does nothing: queries return null or false, and the dump,
 * death-link and shell calls return without acting.
 */
package com.galdetix.magician.loader.hotplug.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import java.io.FileDescriptor;

/**
 * 创建一个函数啥都不做的Binder对象
 */
public class EmptyBinder implements IBinder {
    @Override
    public String getInterfaceDescriptor() {
        return null;
    }

    @Override
    public boolean pingBinder() {
        // False here and in isBinderAlive is what IBinder reports for a binder whose hosting
        // process is gone.
        return false;
    }

    @Override
    public boolean isBinderAlive() {
        return false;
    }

    @Override
    public IInterface queryLocalInterface(String s) {
        return null;
    }

    @Override
    public void dump(FileDescriptor fileDescriptor, String[] strings) {

    }

    @Override
    public void dumpAsync(FileDescriptor fileDescriptor, String[] strings) {

    }

    /**
     * No transaction is performed and nothing is written to the reply parcel.
     */
    @Override
    public boolean transact(int i, Parcel parcel, Parcel parcel1, int i1) {
        return false;
    }

    @Override
    public void linkToDeath(DeathRecipient deathRecipient, int i) {

    }

    @Override
    public boolean unlinkToDeath(DeathRecipient deathRecipient, int i) {
        return false;
    }

    public void shellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err, String[] args,
                             android.os.ShellCallback callback, android.os.ResultReceiver resultReceiver) {
    }
}
