package com.calviren.huafen.util;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.calviren.huafen.ApiUrls;

/**
 * Puts one local file into the image store (ApiUrls.OSS_ENDPOINT) under bucket/objectKey, through the OSS SDK.
 */
public class OssUploader {
    private static final String TAG = "OssUploader";
    private final OSS oss;
    private final String localPath;
    private final String bucketName;
    private final String objectKey;

    public OssUploader(Context context, String localPath, String bucketName, String objectKey) {
        ClientConfiguration conf = new ClientConfiguration();
        // The store answers on a path of the API host: keep "/oss" in front of /bucket/key.
        conf.setCustomPathPrefixEnable(true);
        conf.setMaxErrorRetry(0);
        oss = new OSSClient(context.getApplicationContext(), ApiUrls.OSS_ENDPOINT,
                new OSSPlainTextAKSKCredentialProvider("huafen", "huafen"), conf);
        this.localPath = localPath;
        this.bucketName = bucketName;
        this.objectKey = objectKey;
    }

    /** Uploads and waits for the reply (call it off the main thread); null when the upload failed. */
    public PutObjectResult upload() {
        try {
            return oss.putObject(new PutObjectRequest(bucketName, objectKey, localPath));
        } catch (ClientException | ServiceException e) {
            LogUtil.warn(TAG, objectKey + ": " + e);
            return null;
        }
    }
}
