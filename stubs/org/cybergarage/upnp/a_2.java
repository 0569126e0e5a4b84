package org.cybergarage.upnp;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for CyberLink UPnP's Action (obfuscated name): posts a SOAP control request to the service's
 * control URL and keeps the response.
 */
public class a_2 {
    private final f service;
    private final String name;
    private final Map<String, c> arguments = new LinkedHashMap<String, c>();
    private volatile org.cybergarage.upnp.a.e response;

    a_2(f service, String name) {
        this.service = service;
        this.name = name;
    }

    /** The input argument with this name. */
    public synchronized c a(String argName) {
        c arg = arguments.get(argName);
        if (arg == null) {
            arg = new c(argName);
            arguments.put(argName, arg);
        }
        return arg;
    }

    /** Posts the action; true when the device answers 200 OK. */
    public boolean e() {
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>");
        body.append("<u:").append(name).append(" xmlns:u=\"").append(service.serviceType).append("\">");
        synchronized (this) {
            for (c arg : arguments.values()) {
                body.append('<').append(arg.name).append('>').append(escape(arg.value))
                        .append("</").append(arg.name).append('>');
            }
        }
        body.append("</u:").append(name).append("></s:Body></s:Envelope>");
        try {
            Transport.Reply reply = Transport.request("POST", service.controlURL,
                    new String[] {"CONTENT-TYPE", "text/xml; charset=\"utf-8\"",
                            "SOAPACTION", "\"" + service.serviceType + "#" + name + "\""},
                    body.toString().getBytes(StandardCharsets.UTF_8));
            response = new org.cybergarage.upnp.a.e(reply.body);
            return reply.status == 200;
        } catch (Exception ex) {
            response = new org.cybergarage.upnp.a.e(new byte[0]);
            return false;
        }
    }

    /** The response of the last e(). */
    public org.cybergarage.upnp.a.e d() {
        return response;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }
}
