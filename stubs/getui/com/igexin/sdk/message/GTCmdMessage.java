// Stand-in for the Getui push SDK's GTCmdMessage (a command result); only its type is used.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
