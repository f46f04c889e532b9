/*
 * Uploads a reduced sample of a photo to the server in packets and records the result on the
 * photo. uploadSample checks the album, the photo and the network before handing off to
 * doUploadSample. doUploadSample builds or reuses a cached sample file and asks putPhotoInit which
 * packets the server still wants. It then sends each requested packet with up to three tries and
 * calls putPhotoInit again to confirm. saveUploadResult copies the server's photo info and an
 * upload status onto the photo and stores it.
 */
package com.dalrifen.xiangjia.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dalrifen.xiangjia.api.ApiService;
import com.dalrifen.xiangjia.data.cache.AlbumDao;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Photo;
import com.dalrifen.xiangjia.model.User;
import com.dalrifen.xiangjia.protocol.message.PacketPosSize;
import com.dalrifen.xiangjia.protocol.message.PhotoInfo;
import com.dalrifen.xiangjia.protocol.message.PutPacketResponse;
import com.dalrifen.xiangjia.protocol.message.PutPhotoInitResponse;
import com.dalrifen.xiangjia.util.BitmapUtils;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.NetworkUtil;
import com.dalrifen.xiangjia.util.ScreenUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SampleUploader {
    private static final String TAG = SampleUploader.class.getSimpleName();

    public static String currentPath = "";
    public static float uploadProgress = -1;
    public static long lastUploadAlbumId = -1;

    /**
     * Returns true only when doUploadSample reports success. It returns false for a null album, a
     * photo canUpload rejects, no network, or any failure during the upload.
     */
    public static boolean uploadSample(UploadProgressListener progressListener,
                                      Context context, User user, Album album, Photo photo) {
        // canUpload also writes the album's remote id into the photo, so later server calls can
        // use it.
        if (album == null || !canUpload(album, photo)) {
            return false;
        }

        if (NetworkUtil.isNetworkAvailable(context)) {
            return doUploadSample(progressListener, context, user, album, photo);
        }

        return false;
    }

    /**
     * Needs a non-null album that has passed canUpload. Returns false at the first failed step. On
     * the packet path, status 5 is saved when packets are still missing after the upload. Status 4
     * is saved when none remain.
     */
    private static boolean doUploadSample(UploadProgressListener progressListener,
                                         Context context,
                                         User user, Album album, Photo photo) {
        Logger.debug(TAG, "[sample] start upload for " + photo.getId());


        // Only an idle photo is moved to status 2. A photo in any other state keeps its status,
        // and the uploadingSample() check alone decides whether it goes on.
        if (photo.isUploadIdle()) {
            photo.setUploadStatus(2);
        }

        Logger.debug(TAG, "[sample] photo.isUploadIdle() end: " + photo.getId());

        if (!photo.uploadingSample()) {
            return false;
        } else {

            Logger.debug(TAG, "[sample] photo.uploadingSample() end: " + photo.getId());

            // Besides building the file, prepareSampleFile sets the photo size to the sample's
            // length, and the progress figures below start from that size.
            File temp = prepareSampleFile(context, photo);

            Logger.debug(TAG, "[sample] prepareSampleFile end: " + photo.getId());

            if (temp == null) {

                Logger.debug(TAG, "[sample] temp == null: " + photo.getId());

                return false;
            }

            // The reply lists the packets still to send. An empty list skips the file reading
            // entirely.
            PutPhotoInitResponse response = ApiService.putPhotoInit(user, photo, 1);

            Logger.debug(TAG, "[sample] ApiHelper.putPhotoInit end: " + photo.getId());


            if (response == null) {
                Logger.error(TAG, "[sample] putPhotoInit failed");
                return false;
            }
            if (response.code != 0) {
                Logger.error(TAG, "[sample] putPhotoInit error");
                return false;
            }

            if (response.packets.length != 0) {
                // bytes already on the server: total size minus the packets still requested
                long currentProgress = photo.getSize();
                long totalProgress = currentProgress;
                for (PacketPosSize posSize : response.packets) {
                    currentProgress -= posSize.packetSize;
                }
                // Worked example: a size of 1000 with requested packets of 300 and 200 gives 500
                // reported as already uploaded, out of 1000.
                progressListener.onProgress(currentProgress, totalProgress);
                photo.setUploadedBytes(currentProgress);

                Logger.info(TAG, "[Origin] photo.size = " + photo.getSize() + " md5 = " + photo.getMd5());

                Logger.info(TAG, "[sample] upload info: uploaded bytes: " +
                        currentProgress +
                        " total bytes: " +
                        temp.length());

                RandomAccessFile raf = null;

                try {
                    raf = new RandomAccessFile(temp, "r");

                    Logger.info(TAG, "packetPosSizeList.length==" + response.packets.length);

                    for (PacketPosSize posSize : response.packets) {
                        try {
                            // The buffer below is an int-sized array, so a larger packet ends the
                            // whole upload instead of being read.
                            if (posSize.packetSize > Integer.MAX_VALUE) {
                                Logger.error(TAG, "[sample] PacketSize beyond max size");
                                return false;
                            }
                            long from = posSize.position;
                            long to = posSize.position + posSize.packetSize;
                            // The buffer holds exactly one packet. If the file ends before
                            // position plus size, readFully throws an IOException, which returns
                            // false.
                            byte[] packet = new byte[(int) posSize.packetSize];

                            Logger.info(TAG, "posSize.packetSize== " + posSize.packetSize);

                            raf.seek((int) from);
                            raf.readFully(packet);

                            Logger.info(TAG, "===readFully===");

                            // Each packet gets up to three tries. After the third failure the loop
                            // simply ends and the next packet is sent. The second putPhotoInit
                            // call then reports any packet still missing.
                            for (int i = 1; i <= 3; i++) {
                                Logger.debug(TAG, "[sample] put packet from " +
                                        from +
                                        " to " +
                                        to +
                                        " try " +
                                        i +
                                        " times");
                                PutPacketResponse ppr = ApiService.putPhotoPacket(
                                        user,
                                        photo,
                                        1,
                                        posSize,
                                        packet);
                                if (ppr == null || ppr.code != 0) {
                                    Logger.debug(TAG, "[sample] put packet from " +
                                            from +
                                            " to " +
                                            to +
                                            " try " +
                                            i +
                                            " times" +
                                            " failed");
                                    continue;
                                }




                                // Uploaded bytes grow only after the server accepts a packet, so
                                // progress counts accepted packets only.
                                photo.setUploadedBytes(photo.getUploadedBytes() + packet.length);

                                progressListener.onProgress(photo.getUploadedBytes(), totalProgress);

                                break;
                            }
                        } catch (IOException e) {
                            Logger.info(TAG, "IOException==" + e.toString());

                            return false;
                        }
                    }
                } catch (FileNotFoundException e) {
                    Logger.error(TAG, "[sample] File not exists");
                    return false;
                } finally {
                    // Runs on every exit from the try, including the returns inside the packet
                    // loop, so the file is closed each time.
                    if (null != raf) {
                        try {
                            raf.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The server is asked again what it still needs. An empty list means every packet
                // arrived.
                response = ApiService.putPhotoInit(user, photo, 1);
                if (response == null) {
                    Logger.error(TAG, "[sample] putPhotoInit failed");
                    return false;
                }
                if (response.code != 0) {
                    return false;
                }
                if (response.packets.length == 0) {
                    Logger.info(TAG, "[sample] photo sample upload success.");
                    saveUploadResult(album, photo, response, 4);
                    return true;
                } else {
                    saveUploadResult(album, photo, response, 5);



                    return false;
                }
            } else {
                // No packets were requested on the first call. The result is saved with status 0
                // and the album's photo count is raised by one.
                saveUploadResult(album, photo, response, 0);

                AlbumDao.getAlbumStore().addPhotoCount(album, 1);

                return true;
            }
        }
    }

    /**
     * Needs a response whose photoInfo is non-null. Server values replace the local size and md5,
     * the dirty flag is cleared, and the photo is written through the photo store.
     */
    private static void saveUploadResult(Album album, Photo photo,
                                         PutPhotoInitResponse response, int uploadStatus) {
        PhotoInfo info = response.photoInfo;

        photo.setAlbumLocalId(album.getId());
        photo.setAlbumRemoteId(info.albumId);
        photo.setDirty(false);
        photo.setRemoteId(info.photoId);
        photo.setSize(info.size);
        photo.setMd5(info.md5);

        photo.setThumbUrl(info.thumbUrl);
        photo.setSampleUrl(info.sampleUrl);
        photo.setOriginUrl(info.originUrl);

        photo.setCreator(info.creator);
        photo.setCreatorAvatar(info.creatorAvatar);
        photo.setCreatorNickName(info.creatorNickName);
        // Stored in whole seconds: for example, 5999 milliseconds becomes 5.
        photo.setCreatedDate(System.currentTimeMillis() / 1000);

        photo.setUploadStatus(uploadStatus);
        photo.setOrientation(info.orientation);
        AlbumDao.getPhotoStore().updatePhoto(photo);
    }

    /**
     * Returns the sample file, or null if the bitmap cannot be decoded or the compressed file does
     * not appear. On success it sets the photo size to the sample file's length.
     */
    private static File prepareSampleFile(Context context, Photo photo) {
        Logger.error(TAG, "prepareSampleFile");

        File cache = ScreenUtil.getCacheDir(context, "upload");

        Logger.error(TAG, "cacheDir: " + cache.getAbsolutePath());

        File file = new File(photo.getLocalPath());
        // The name comes from the md5, so a sample left by an earlier attempt at the same photo is
        // found again.
        File temp = new File(cache, photo.getMd5() + "-sample");

        // A missing original is only logged. The cached sample below can still be returned, and
        // otherwise decoding fails and yields null.
        if(!file.exists()){
            Logger.error(TAG, "Photo file deleted, ignore");
        }
        Logger.error(TAG, "temp file path: " + temp.getAbsolutePath());

        // An existing sample is reused without decoding the original again.
        if (temp.exists()) {
            Logger.error(TAG, "temp file exist");

            photo.setSize(temp.length());
            return temp;
        }

        Logger.error(TAG, "BitmapUtils.decodeFile");
        Bitmap scaleBitmap = BitmapUtils.decodeFile(photo.getLocalPath(), 1280);
        if(scaleBitmap == null){
            Logger.error(TAG, "Create scale bitmap fail");
            return null;
        }

        Logger.error(TAG, "BitmapUtils.compressBitmap");
        // The compress call's outcome is judged only by whether the file exists afterwards.
        BitmapUtils.compressBitmap(scaleBitmap, temp.toString());

        Logger.error(TAG, "BitmapUtils.compressBitmap success");
        if(temp.exists()){
            Logger.error(TAG, "BitmapUtils.copyExif");
            // EXIF data is copied from the original onto the sample before its size is taken.
            BitmapUtils.copyExif(photo.getLocalPath(), temp.getAbsolutePath());
            Logger.error(TAG, "photo.setSize");
            photo.setSize(temp.length());
            return temp;
        }
        return null;
    }

    /**
     * The checks run in order: already finished, then deleted or null album, then an album with no
     * remote id. Only a photo that passes all three gets the album's remote id.
     */
    private static boolean canUpload(Album album, Photo photo) {
        if (photo.isUploadFinish()) {
            Logger.info(TAG, "photo already upload, ignore");
            return false;
        }
        if (album == null || album.isDeleted()) {
            Logger.info(TAG, "Album is deleted, ignore");
            return false;
        }
        if (TextUtils.isEmpty(album.getRemoteId())) {
            Logger.info(TAG, "Album " + album.getTitle() + " not created yet, ignore");
            return false;
        }
        photo.setAlbumRemoteId(album.getRemoteId());
        return true;
    }
}
