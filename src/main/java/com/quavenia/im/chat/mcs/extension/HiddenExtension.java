/*
 * Smack extension that serialises as an empty "sp" element in the urn:xmpp:hidden namespace;
 * XmlStringBuilder(this) writes the name and namespace.
 */
package com.quavenia.im.chat.mcs.extension;

import com.quavenia.jivesoftware.smack.packet.ExtensionElement;
import com.quavenia.jivesoftware.smack.util.XmlStringBuilder;

/**
 *@hide
 */
public final class HiddenExtension implements ExtensionElement {
	@Override
	public final String getElementName() {
		return "sp";
	}

	@Override
	public final CharSequence toXML() {
		XmlStringBuilder xml = new XmlStringBuilder(this);
		xml.rightAngleBracket();
		xml.closeElement(this);
		return xml;
	}

	@Override
	public final String getNamespace() {
		return "urn:xmpp:hidden";
	}
}
