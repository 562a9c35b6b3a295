/*
 * Smack extension that serialises as an empty "leaveword" element in the jx:mcs:leaveword
 * namespace. Its provider turns a received element back into an instance.
 */
package com.quavenia.im.chat.mcs.extension;

import com.quavenia.jivesoftware.smack.SmackException;
import com.quavenia.jivesoftware.smack.packet.Element;
import com.quavenia.jivesoftware.smack.packet.ExtensionElement;
import com.quavenia.jivesoftware.smack.provider.ExtensionElementProvider;
import com.quavenia.jivesoftware.smack.util.XmlStringBuilder;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *@hide
 */
public final class LeaveWordExtension implements ExtensionElement {

	@Override
	public final String getElementName() {
		return "leaveword";
	}

	@Override
	public final CharSequence toXML() {
		XmlStringBuilder xml = new XmlStringBuilder(this);
		xml.rightAngleBracket();
		// Closing by the name gives the same end tag that closeElement(this) would write.
		xml.closeElement(getElementName());
		return xml;
	}

	@Override
	public final String getNamespace() {
		return "jx:mcs:leaveword";
	}

	public static final class LeaveWordProvider
	extends ExtensionElementProvider {

		@Override
		public final Element parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {

			// The element carries no content, so the provider reads nothing from the parser and
			// returns a fresh instance.
			LeaveWordExtension ds = new LeaveWordExtension();
			return ds;
		}
	}
}
