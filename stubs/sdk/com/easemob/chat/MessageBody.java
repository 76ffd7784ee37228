// Stand-in for the Easemob chat SDK (served by no registry): common type of a message's content.
package com.easemob.chat;

public abstract class MessageBody {
}
