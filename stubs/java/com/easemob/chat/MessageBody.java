// Stand-in for Easemob's message content base.
package com.easemob.chat;

public abstract class MessageBody {
}
