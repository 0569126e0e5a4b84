/*
 * The built-in skins' script. Each page lists its parameters before it: [key, label, values to set].
 * It shows one row a parameter and, unless the user may only read (auth 3), one button a value to set;
 * on each setConfig it asks the device for the values through app.sendXmppPacket, shows those the app
 * hands to showDeviceData (an answer or a ConfigChanged Inform) and sends a SetParameterValues for a button.
 */
var config = {};

function cwmprpc(body) {
	return '<cwmprpc xmlns="urn:cwmprpc">' + body + '</cwmprpc>';
}

function setConfig(json) {
	config = JSON.parse(json);
	var query = '';
	for (var i = 0; i < PARAMETERS.length; i++) {
		query += '<Parameter name="' + PARAMETERS[i][0] + '"/>';
	}
	app.sendXmppPacket('0', cwmprpc('<GetParameterValues>' + query + '</GetParameterValues>'));
}

function setValue(key, value) {
	app.sendXmppPacket('1', cwmprpc('<SetParameterValues><Parameter name="' + key + '">' + value
			+ '</Parameter></SetParameterValues>'));
}

function showDeviceData(xml) {
	var parameters = new DOMParser().parseFromString(xml, 'text/xml').getElementsByTagName('Parameter');
	for (var i = 0; i < parameters.length; i++) {
		var cell = document.getElementById(parameters[i].getAttribute('name'));
		if (cell) {
			cell.textContent = parameters[i].textContent;
		}
	}
}

function bLEValueUpdated(lid, serviceUuid, characteristicUuid, value) {
}

function bLEDistanceUpdated(lid, distance) {
}

window.onload = function() {
	config = JSON.parse(app.getConfig());
	var table = document.getElementById('parameters');
	PARAMETERS.forEach(function(parameter) {
		var row = table.insertRow();
		row.insertCell().textContent = parameter[1];
		row.insertCell().id = parameter[0];
		(config.auth == '3' ? [] : parameter[2] || []).forEach(function(value) {
			var button = document.createElement('button');
			button.textContent = value;
			button.onclick = function() {
				setValue(parameter[0], value);
			};
			row.insertCell().appendChild(button);
		});
	});
};
