package com.s3d.sgsd.main;

import com.s3d.sgsd.boot.TaskLoader;
import com.s3d.sgsd.boot.memberboot.RunMember;
import com.s3d.sgsd.pclog.Log;
import com.s3d.web.handler.RedirectHandler;
import com.s3d.web.handler.WebRequestHandler;
import com.s3d.web.handler.filter.ConfigFilter;
import com.s3d.web.handler.servlet.WebConfig;
import com.s3d.web.handler.servlet.WebEditGameUser;

import java.io.File;

import org.mortbay.jetty.Handler;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.handler.HandlerList;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;

/**
 * Starts the program: the boot with the config folder, then the web console on a port.
 * Arguments: the config folder and the console's port.
 */
public class Start {
	/** Where the console serves the WebEditGameUser servlet. */
	public static final String WEB_EDIT_GAME_USER_PATH = "/servlet/WebEditGameUser";

	public static void main(String[] args) throws Exception {
		// Takes two arguments: the config folder first, then the port. join blocks until the
		// server stops.
		start(args[0], Integer.parseInt(args[1])).join();
	}

	/** Boots from the config folder and starts the console; port 0 takes a free one. */
	public static Server start(String configFolder, int port) throws Exception {
		String folder = new File(configFolder).getAbsolutePath();
		// Must come before the boot, because the boot's failure path and the lines below log
		// through mainForm.
		mainForm.setLogger(new Log());
		// A failed boot is only logged, so the web console still starts.
		try {
			RunMember.initBoot(new String[] { folder });
		} catch (Exception e) {
			mainForm.getLogger().error(Start.class.getName(), "Boot failed: " + e);
		}
		mainForm.getLogger().info(Start.class.getName(), TaskLoader.getUserInfo());

		Server server = new Server(port);
		Context servlets = new Context();
		servlets.setContextPath("/");
		servlets.addServlet(new ServletHolder(new WebConfig()), ConfigFilter.WEB_CONFIG_PATH);
		servlets.addServlet(new ServletHolder(new WebEditGameUser()), WEB_EDIT_GAME_USER_PATH);
		HandlerList handlers = new HandlerList();
		// HandlerList tries each handler in this order until one handles the request. The redirect
		// and request handlers therefore see a request before the servlets do.
		handlers.setHandlers(new Handler[] { new RedirectHandler(folder), new WebRequestHandler(), servlets });
		server.setHandler(handlers);
		server.start();
		// Reads the bound port from the first connector, so the real port is logged even when 0
		// was asked for.
		mainForm.getLogger().info(Start.class.getName(), "Web console on port " + server.getConnectors()[0].getLocalPort());
		return server;
	}
}
