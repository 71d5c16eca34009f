package com.torraro.retail.models;

import java.io.Serializable;

/**
 * The "data" payload of a push, parsed by PushModel.getPubDataOfPush and handed on in a
 * MessageEvent's serializableValue. No field of it is read in the app, so Gson keeps nothing.
 */
public class PubDataOfPush implements Serializable {
}
