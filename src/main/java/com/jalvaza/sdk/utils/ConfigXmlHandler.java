/*
 * SAX callbacks fill the bean one element at a time. startElement clears the text buffer and
 * characters appends to it. endElement trims the buffer and routes it to the setter whose
 * SdkConfig key equals the element name.
 */
package com.jalvaza.sdk.utils;

import com.jalvaza.sdk.bean.LewanConfigBean;
import com.jalvaza.sdk.config.SdkConfig;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析 assets/lewan_sdk_config.xml：以参数名为元素名、文本为值，例如
 * &lt;LEWAN_APPID&gt;1024&lt;/LEWAN_APPID&gt;，结果写入传入的 LewanConfigBean
 */
public class ConfigXmlHandler extends DefaultHandler {

    private final LewanConfigBean configBean;
    private final StringBuilder text = new StringBuilder();

    public ConfigXmlHandler(LewanConfigBean configBean) {
        this.configBean = configBean;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // The parser may split one element's text across several calls, so the pieces are gathered
        // here.
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Without namespace processing, localName arrives empty, so the qualified name is used
        // instead.
        String name = localName == null || localName.length() == 0 ? qName : localName;
        String value = text.toString().trim();
        if (SdkConfig.APP_ID_KEY.equals(name)) {
            configBean.setAppid(value);
        } else if (SdkConfig.UNIQUE_KEY_KEY.equals(name)) {
            configBean.setUniquekey(value);
        } else if (SdkConfig.CHANNEL_KEY.equals(name)) {
            configBean.setChannelId(value);
        } else if (SdkConfig.CID_KEY.equals(name)) {
            configBean.setCid(value);
        } else if (SdkConfig.VERSION_KEY.equals(name)) {
            configBean.setSdkVersonName(value);
        }
        // Cleared so text after a closing tag never reaches the next value; unknown elements set
        // nothing, and a repeated element overwrites the earlier value.
        text.setLength(0);
    }
}
