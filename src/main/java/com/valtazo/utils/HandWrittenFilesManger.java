/*
 * Stores bitmaps of handwritten marking as JPEG files in CommonUtils.handPath, each named by the
 * hashCode of a url. For upload, files are moved into a muli folder under CommonUtils.rootPath. An
 * in-memory list is filled from the folder at construction and sorted oldest first; saveFile uses
 * it to delete the oldest file once the list passes 200 entries. Lookups never read that list:
 * they rebuild the path from the url's hashCode, so two urls with equal hash codes share one file.
 * Whether a url resolves into muli depends on isMuli, which checks only the shape of the url
 * string.
 */
package com.valtazo.utils;

import android.graphics.Bitmap;

import com.valtazo.bean.entity.FileInfo;
import com.valtazo.paint.multi.model.ToastEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 管理批改笔迹
 */
public class HandWrittenFilesManger {
    private static final String SAVEERROR = "保存失败，请检查SD卡";
    /**
     * getInstance creates this lazily; the public constructors build separate instances, and each
     * one rescans the folder.
     */
    private static HandWrittenFilesManger manager;
    private ArrayList<FileInfo> fileList;
    public static synchronized HandWrittenFilesManger getInstance(){
        if(manager == null){
            manager = new HandWrittenFilesManger();
        }
        return manager;
    }
    /**
     * Keeps the given list and appends the files found on disk to it, then sorts the whole list by
     * modification time.
     */
    public HandWrittenFilesManger(ArrayList<FileInfo> fileList){
        this.fileList = fileList;
        initData();
    }
    public HandWrittenFilesManger(){
        this(new ArrayList<FileInfo>());
    }

    public void saveFile(final Bitmap croppedImage, final String url){
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isSave=false;
                // Only one entry is removed per save. With a new name each time, the list settles
                // at 201 entries: 201 drops to 200 on eviction, then returns to 201 after the add.
                if(fileList.size()>200){
                    //写入的文件的数量超过了最大值，删除最早写入的
                    try {
                        File file=new File(fileList.get(0).path);
                        file.delete();
                        fileList.remove(0);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // Negative hash codes keep their minus sign. For example, the url "a" hashes to
                // 97, so its file is CommonUtils.handPath + "97", with no extension.
                String name=url.hashCode()+"";
                String tempFile=CommonUtils.handPath+name;
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(tempFile);
                    croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    FileInfo info = new FileInfo();
                    info.path = tempFile;
                    info.name=name;
                    info.lastModified = (new Date()).getTime();
                    // The loop walks backwards so that removing an index does not skip the next
                    // entry. Any earlier record with the same name is dropped before the new one
                    // is appended, so names stay unique and the newest entry is last.
                    for (int i = fileList.size() - 1; i >= 0; i--) {
                        if (name.equals(fileList.get(i).name)) {
                            fileList.remove(i);
                        }
                    }
                    fileList.add(info);

                    isSave=true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }finally {
                    FileUtil.closeQuietly(out);
                    // The bitmap is recycled even when saving fails, so the caller must not draw
                    // or reuse it after passing it to saveFile.
                    croppedImage.recycle();
                }
                // Only failures post a ToastEvent through EventBus; a successful save posts
                // nothing.
                if(!isSave){
                    EventBus.getDefault().post(new ToastEvent(SAVEERROR));
                }
            }
        }).run();
    }

    /**
     * Deletes only the handPath copy; a file that has already been moved to muli is left in place.
     */
    public void deleteFile(String url) {
        String tempFile=getFilePath(url);
        File f = new File(tempFile);
        if (f.exists()) {
            f.delete();
        }
    }

    public boolean isExists(String url) {
        String tempFile=getFilePath(url);
        File f = new File(tempFile);
        return f.exists();
    }

    /**
     * initData is the only user, which keeps index 0 of fileList as the oldest file that saveFile
     * evicts first.
     */
    class FileComparator implements Comparator<FileInfo> {

        /**
         * 按修改时间升序
         */
        public int compare(FileInfo object1, FileInfo object2) {
            if (object1.lastModified < object2.lastModified) {
                return -1;
            } else if (object1.lastModified == object2.lastModified) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * True for strings of 2 to 9 characters that contain an uppercase T or F. "T1" and "AF" pass,
     * while "T" and any 10-character string fail. A null url throws NullPointerException.
     */
    public static boolean isMuli(String url){
        return url.length()<10 && url.length()>1 && (url.contains("T")||url.contains("F"));
    }

    /**
     * Built from CommonUtils.rootPath at class load; rename and getUpLoadPathName create the
     * directory when they need it.
     */
    public static String muli=CommonUtils.rootPath +"muli/";
    /**
     * Moves oldName's handPath file to muli + newName.hashCode(). getMuliFilePath(newName) finds
     * it afterwards only if isMuli(newName) is true. Returns false if the source file is missing
     * or File.renameTo fails.
     */
    public boolean rename(String newName,String oldName){
        boolean bl;
        String newFile=muli+newName.hashCode();
        String tempFile=getFilePath(oldName);
        File f = new File(tempFile);
        if (!f.exists()) {
            bl=false;
        }else{
            CommonUtils.creatFile(muli);
            File newF=new File(newFile);
            bl=f.renameTo(newF);
        }
        return bl;
    }

    /**
     * 把笔迹文件移到muli目录下，以oldName的hashCode为文件名，会改变原文件名
     * @param oldName
     * @return 新路径，失败时为null
     */
    public String getUpLoadPathName(String oldName){
        String newName=null;
        // Because the new name is oldName's hash, getMuliFilePath(oldName) and
        // isHandWritten(oldName) reach the moved file only when isMuli(oldName) is true.
        newName=muli+oldName.hashCode();

        String tempFile=getFilePath(oldName);
        File f = new File(tempFile);
        if (!f.exists()) {
            newName=null;
        }else{
            CommonUtils.creatFile(muli);
            File newF=new File(newName);
            if( !f.renameTo(newF)){
                newName=null;
            }
        }
        return newName;
    }
    /**
     * Only computes the handPath location for url; nothing is created.
     */
    public String getFilePath(String url){
        String tempFile=CommonUtils.handPath+url.hashCode();
        return tempFile;
    }

    /**
     * Uses muli for short T/F keys and handPath for everything else. For example, "T3" hashes to
     * 84*31+51 = 2655, so it maps to muli + "2655".
     */
    public String getMuliFilePath(String url){
        String tempFile;
        if(isMuli(url)){
            tempFile=muli+url.hashCode();
        }else{
            tempFile=CommonUtils.handPath+url.hashCode();
        }
        return tempFile;
    }

    private void initData() {
        // listFiles returns null when the folder is missing or unreadable, and the list then stays
        // as given. Each entry's time comes from the file on disk, so the sort order follows disk
        // modification times.
        File dir = new File(CommonUtils.handPath);
        File[] files = dir.listFiles();
        if (null != files) {
            for (File file : files) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.name=file.getName();
                fileInfo.path = file.getPath();
                fileInfo.lastModified = file.lastModified();
                fileList.add(fileInfo);
            }
            Collections.sort(fileList, new FileComparator());
        }
    }

    /**
     * Uses the same directory choice as getMuliFilePath, then checks whether the file exists.
     */
    public static boolean isHandWritten(String url){
        if(isMuli(url)){
            return new File(muli+url.hashCode()).exists();
        }else{
            return new File(CommonUtils.handPath+url.hashCode()).exists();
        }
    }
}
