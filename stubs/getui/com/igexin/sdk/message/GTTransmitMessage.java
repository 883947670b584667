// Stand-in for the Getui push SDK's GTTransmitMessage (a pushed message); only its type is used.
package com.igexin.sdk.message;

public class GTTransmitMessage {
}
