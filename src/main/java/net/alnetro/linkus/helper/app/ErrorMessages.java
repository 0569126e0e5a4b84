/*
 * Turns a LinkusException into a user-facing message. Known codes, the negative codes from -1000
 * to -1018 and a few status codes such as 404 and 503, map to localized strings, and some of them
 * append the exception's own text after a colon. Any other code is tried as a string resource id.
 * A generic unknown-error text is built as a last resort.
 */
package net.alnetro.linkus.helper.app;

import android.content.Context;

import net.alnetro.linkus.helper.StringResources;
import net.alnetro.linkus.sdk.LinkusException;

public final class ErrorMessages {
    public static String getErrorMessage(LinkusException e, Context context) {
        // e must not be null.
        int errCode = e.getCode();
        String errMessage = e.getMessage();
        // With a null context no lookup is possible, so the exception's message is returned
        // unchanged.
        if (context != null) {
            switch (errCode) {
                // Several codes share one text: -1012, -1005 and 503 all give server_unavailable.
                case -1018:
                    errMessage = context.getString(StringResources.device_control_unautherized);
                    break;
                case -1017:
                    errMessage = context.getString(StringResources.invalid_version);
                    break;
                case -1015:
                    errMessage = context.getString(StringResources.device_connect_err);
                    break;
                case -1014:
                    errMessage = context.getString(StringResources.server_response_timeout);
                    break;
                case -1013:
                    errMessage = context.getString(StringResources.not_authenticated);
                    break;
                case -1012:
                    errMessage = context.getString(StringResources.server_unavailable);
                    break;
                // These codes append the raw message: a -1010 error with message "timeout" becomes
                // the get_data_err text followed by ":timeout".
                case -1011:
                    errMessage = context.getString(StringResources.set_data_err) + ":" + errMessage;
                    break;
                case -1010:
                    errMessage = context.getString(StringResources.get_data_err) + ":" + errMessage;
                    break;
                case -1009:
                    errMessage = context.getString(StringResources.kickout);
                    break;
                case -1008:
                    errMessage = context.getString(StringResources.lable_conflict_error);
                    break;
                case -1007:
                    errMessage = context.getString(StringResources.wrong_account_or_password);
                    break;
                case -1006:
                    // Only a non-empty message is appended; a null or empty one yields the bare
                    // device_add_err text.
                    if (errMessage == null || errMessage.length() == 0) {
                        errMessage = context.getString(StringResources.device_add_err);
                    } else {
                        errMessage = context.getString(StringResources.device_add_err) + ":" + errMessage;
                    }
                    break;
                case -1005:
                    errMessage = context.getString(StringResources.server_unavailable);
                    break;
                case -1004:
                    errMessage = context.getString(StringResources.no_data);
                    break;
                case -1003:
                    errMessage = context.getString(StringResources.parse_err);
                    break;
                case -1002:
                    errMessage = context.getString(StringResources.network_error);
                    break;
                case -1000:
                    errMessage = context.getString(StringResources.unknown_exception) + ":" + errMessage;
                    break;
                case 403:
                    errMessage = context.getString(StringResources.forbidden);
                    break;
                case 404:
                    errMessage = context.getString(StringResources.not_found);
                    break;
                case 415:
                    errMessage = context.getString(StringResources.unsupport_media_type);
                    break;
                case 500:
                    errMessage = context.getString(StringResources.server_err);
                    break;
                case 503:
                    errMessage = context.getString(StringResources.server_unavailable);
                    break;
                default:
                    // Codes not listed, such as -1001 or -1016, are looked up as string resource
                    // ids. An id with no string makes getString throw, and the catch keeps the
                    // exception's own message.
                    try {
                        errMessage = context.getString(errCode);
                    } catch (Exception ex) {
                        // the code is no string resource; keep the original message
                    }
                    // Reached when neither source gave text. For code 7 with an empty message and
                    // no such resource, the result is the unknown_exception text followed by ":7
                    // " with two trailing spaces.
                    if (errMessage == null || errMessage.length() == 0) {
                        errMessage = context.getString(StringResources.unknown_exception) + ":" + errCode
                                + "  " + e.getMessage();
                    }
                    break;

            }
        }
        return errMessage;
    }
}
