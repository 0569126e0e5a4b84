package org.cybergarage.upnp;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.cybergarage.upnp.control.ControlResponse;

/**
 * Stand-in for CyberLink UPnP's Action: posts a SOAP control request to the service's
 * control URL and keeps the response.
 */
public class Action {
    private final Service service;
    private final String name;
    private final Map<String, Argument> arguments = new LinkedHashMap<String, Argument>();
    private volatile ControlResponse response;

    Action(Service service, String name) {
        this.service = service;
        this.name = name;
    }

    /** The input argument with this name. */
    public synchronized Argument getArgument(String argName) {
        // Creates an unknown argument on demand, unlike CyberLink, whose getArgument returns null
        // for a name not in the action's description.
        Argument arg = arguments.get(argName);
        if (arg == null) {
            arg = new Argument(argName);
            arguments.put(argName, arg);
        }
        return arg;
    }

    /** Posts the action; true when the device answers 200 OK. */
    public boolean postControlAction() {
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>");
        body.append("<u:").append(name).append(" xmlns:u=\"").append(service.serviceType).append("\">");
        synchronized (this) {
            for (Argument arg : arguments.values()) {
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
            // Keeps only the response; CyberLink also copies output argument values from a
            // successful response.
            response = new ControlResponse(reply.body);
            return reply.status == 200;
        } catch (Exception ex) {
            response = new ControlResponse(new byte[0]);
            return false;
        }
    }

    /** The response of the last postControlAction(). */
    public ControlResponse getControlResponse() {
        return response;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }
}
