/*
 * Sends a user feedback report as a multipart form. Each text argument becomes a named string
 * part, and an optional screenshot becomes a file part. The whole entity is posted to the feedback
 * add endpoint together with the shared base request parameters.
 */
package net.alnetro.qinyuan.remote;

import java.io.File;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.http.HttpManagerImpl;
import net.alnetro.linkus.sdk.http.RequestParameters;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public final class FeedbackApi extends AppVersionApi {

    public static final String FEEDBACK_URL = baseUrl + "/feedback/";

    /**
     * 提交反馈
     */
    public static boolean submitFeedback(String appName, String appVersion,
                                         String mobileModel, String mobileOS, String userName,
                                         String content, String email, File snapShot) throws LinkusException {

        MultipartEntity fe = new MultipartEntity();
        try {
            fe.addPart("AppName", new StringBody(appName));
            fe.addPart("appversion", new StringBody(
                    appVersion));
            fe.addPart("mobilemodel", new StringBody(
                    mobileModel));
            fe.addPart("mobileos", new StringBody(mobileOS));
            fe.addPart("username", new StringBody(userName));
            fe.addPart("content", new StringBody(content));
            fe.addPart("email", new StringBody(email));
            // The snapshot part is added only when a file is given. A null file sends the text
            // fields alone.
            if (snapShot != null) {
                FileBody bin = new FileBody(
                        snapShot);
                fe.addPart("snapshot", bin);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building parts, such as the checked encoding exception StringBody
            // declares, is printed and rethrown as -1003 with its cause attached.
            throw new LinkusException(-1003, e);
        }
        RequestParameters requestParameters = HttpManagerImpl.getBaseParamter();
        // Uses openUrl with POST and the entity, because the body is multipart rather than a JSON
        // string.
        HttpManagerImpl.getInstance().openUrl(FEEDBACK_URL + "add", "POST",
                requestParameters, fe, null);
        // Returns true whenever openUrl does not throw. The reply is not read.
        return true;
    }

}
