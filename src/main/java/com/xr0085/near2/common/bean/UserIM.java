/*
 * Shared holder for instant-messaging state: a string list, an XMPP connection, a chat manager,
 * the current chat, and a connection configuration. One instance is created eagerly in the static
 * field ui. getInstance creates a new one only if ui was set to null through setUi. Every field is
 * public, so callers can change the state either through the setters or directly.
 */
package com.xr0085.near2.common.bean;

import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

public class UserIM {
	public static UserIM ui = new UserIM();
	public  List<String> IMList;

	public  List<String> getIMList() {
		return IMList;
	}


	public  void setIMList(List<String> iMList) {
		IMList = iMList;
	}


	public  XMPPConnection con;

	public  XMPPConnection getCon() {
		return con;
	}


	public  void setCon(XMPPConnection con) {
		this.con = con;
	}


	
	public Chat newChat;

	public Chat getNewChat() {
		return newChat;
	}


	public  void setNewChat(Chat newChat) {
		this.newChat = newChat;
	}

	

	/**
	 * Built whenever a UserIM is constructed, for a fixed host on port 5222, the standard XMPP
	 * client port.
	 */
	public  ConnectionConfiguration config = new ConnectionConfiguration(
			"im.chat.example", 5222);
	public  ChatManager chatmanager;
	
	

	public  ChatManager getChatmanager() {
		return chatmanager;
	}




	public  void setChatmanager(ChatManager chatmanager) {
		this.chatmanager = chatmanager;
	}




	public  UserIM getUi() {
		return ui;
	}



	/**
	 * Although this is an instance method, it replaces the static shared instance that getInstance
	 * returns to all callers.
	 */
	public  void setUi(UserIM ui) {
		UserIM.ui = ui;
	}



	public  ConnectionConfiguration getConfig() {
		return config;
	}



	public  void setConfig(ConnectionConfiguration config) {
		this.config = config;
	}



	public static UserIM getInstance() {
		if (ui == null) {
			ui = new UserIM();
		}
		return ui;
	}
}
