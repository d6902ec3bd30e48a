package com.ixradex.glamsome.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * The app's key hashes: the Base64 SHA-1 of each signature the package is signed with.
 */
public class HashKeyHelper {

    Context context;

    public HashKeyHelper(Context context) {
        this.context = context;
    }

    /**
     * An empty list when the package has no signatures or cannot be read.
     */
    public ArrayList<String> getHashKeys() {
        ArrayList<String> hashKeys = new ArrayList<>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures != null) {
                for (Signature signature : info.signatures) {
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    hashKeys.add(Base64.encodeToString(md.digest(), Base64.NO_WRAP));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashKeys;
    }
}
