/*
 * Gives string and byte access to ZooKeeper nodes through one Curator client, which the
 * constructor creates and starts. Overloads chain inward: text becomes UTF-8 bytes, a missing
 * AddMode becomes PERSISTENT, and ConfigPathMode forms map a relative path to a full node path
 * through resolve before calling the full-path form. Watcher forms register a CuratorWatcher from
 * watch that reports events and sets itself again. The public methods run their ZooKeeper calls
 * inside call, so failures arrive as ConfigException.
 */
package com.ai.paas.ipaas.ccs.inner;

import com.ai.paas.ipaas.ccs.constants.AddMode;
import com.ai.paas.ipaas.ccs.constants.ConfigException;
import com.ai.paas.ipaas.ccs.inner.constants.ConfigPathMode;
import com.ai.paas.ipaas.ccs.zookeeper.ConfigWatcher;
import com.ai.paas.ipaas.ccs.zookeeper.MutexLock;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.framework.api.CuratorWatcher;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.WatchedEvent;

import java.util.List;
import java.util.concurrent.Callable;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * ICCSComponent on Apache Curator. The ccsroot node of a config path p is /[serviceId]p, its
 * user-level node /[space]/[serviceId]p; methods without a ConfigPathMode take the full path.
 */
public class CCSComponent implements ICCSComponent{
	/**
	 * Shared by all operations, the MutexLocks handed out and the watchers.
	 */
	private final CuratorFramework client;
	private final String serviceId;
	private final String space;

	public CCSComponent(String zkAddress,String serviceId,String space){
		this.serviceId=serviceId;
		this.space=space;
		// Retries a failed operation up to 3 times, sleeping from a 1000 ms base that grows
		// exponentially.
		client=CuratorFrameworkFactory.newClient(zkAddress,new ExponentialBackoffRetry(1000,3));
		client.start();
	}

	public void add(String path,String data)throws ConfigException{
		// A null data throws NullPointerException here, outside call, so it is not wrapped in
		// ConfigException.
		add(path,data.getBytes(UTF_8));
	}

	public void add(String path,String data,AddMode mode)throws ConfigException{
		add(path,data.getBytes(UTF_8),mode);
	}

	public void add(String path,byte[] data)throws ConfigException{
		add(path,data,AddMode.PERSISTENT);
	}

	public void add(String path,byte[] data,AddMode mode)throws ConfigException{
		// creatingParentsIfNeeded makes missing ancestors, and the shared constant names let
		// valueOf map AddMode onto CreateMode; an existing node fails.
		call(()->client.create().creatingParentsIfNeeded().withMode(CreateMode.valueOf(mode.name())).forPath(path,data));
	}

	public String get(final String path,ConfigWatcher watcher)throws ConfigException{
		return new String(readBytes(path,watcher),UTF_8);
	}

	public String get(final String path,ConfigPathMode mode,ConfigWatcher watcher)throws ConfigException{
		// Resolves with spaceOnly false, so SPACE_FIRST falls back to the ccsroot node when the
		// user-level node is missing.
		return get(resolve(path,mode,false),watcher);
	}

	public MutexLock getMutexLock(String path)throws ConfigException{
		// The lock is only built, not acquired; a path its constructor rejects surfaces as
		// ConfigException.
		return call(()->new MutexLock(client,path));
	}

	public void modify(String path,String data)throws ConfigException{
		modify(path,data.getBytes(UTF_8));
	}

	public void modify(String path,byte[] data)throws ConfigException{
		call(()->client.setData().forPath(path,data));
	}

	public List<String> listSubPath(String path,ConfigPathMode mode,ConfigWatcher watcher)throws ConfigException{
		return listSubPath(resolve(path,mode,false),watcher);
	}

	public List<String> listSubPath(String path,ConfigPathMode mode)throws ConfigException{
		// spaceOnly true: SPACE_FIRST lists the user-level node with no fallback and no exists
		// call.
		return listSubPath(resolve(path,mode,true));
	}

	public List<String> listSubPath(String path)throws ConfigException{
		return call(()->client.getChildren().forPath(path));
	}

	public List<String> listSubPath(String path,ConfigWatcher watcher)throws ConfigException{
		return call(()->client.getChildren().usingWatcher(watch(watcher)).forPath(path));
	}

	public void remove(String path)throws ConfigException{
		// Deletes one node; ZooKeeper refuses a node that still has children, and a missing node
		// fails.
		call(()->client.delete().forPath(path));
	}

	public String get(String path)throws ConfigException{
		return new String(readBytes(path),UTF_8);
	}

	public String get(String path,ConfigPathMode mode)throws ConfigException{
		return get(resolve(path,mode,false));
	}

	public byte[] readBytes(String path)throws ConfigException{
		return call(()->client.getData().forPath(path));
	}

	public byte[] readBytes(String path,ConfigPathMode mode)throws ConfigException{
		// spaceOnly true: SPACE_FIRST reads only the user-level node and throws when it is
		// missing.
		return readBytes(resolve(path,mode,true));
	}

	public byte[] readBytes(String path,ConfigWatcher watcher)throws ConfigException{
		return call(()->client.getData().usingWatcher(watch(watcher)).forPath(path));
	}

	public byte[] readBytes(String path,ConfigPathMode mode,ConfigWatcher watcher)throws ConfigException{
		return readBytes(resolve(path,mode,true),watcher);
	}

	public boolean exists(String path,ConfigPathMode mode)throws ConfigException{
		return exists(resolve(path,mode,false));
	}

	public boolean exists(String path,ConfigWatcher watcher)throws ConfigException{
		// The watch is set whether or not the node exists, so a later creation is reported too.
		return call(()->client.checkExists().usingWatcher(watch(watcher)).forPath(path))!=null;
	}

	public boolean exists(String path)throws ConfigException{
		return call(()->client.checkExists().forPath(path))!=null;
	}

	public boolean exists(String path,ConfigPathMode mode,ConfigWatcher watcher)throws ConfigException{
		return exists(resolve(path,mode,false),watcher);
	}

	/**
	 * ROOT_FIRST: the ccsroot node if it exists, else the user-level node. SPACE_FIRST: the
	 * user-level node if it exists or spaceOnly, else the ccsroot node.
	 */
	private String resolve(String path,ConfigPathMode mode,boolean spaceOnly)throws ConfigException{
		// Example: serviceId svc, space dev and path /conf/k give root /svc/conf/k and user
		// /dev/svc/conf/k.
		String root="/"+serviceId+path;
		String user="/"+space+root;
		if(mode==ConfigPathMode.ROOT_FIRST)
			return exists(root)?root:user;
		// If neither node exists, ROOT_FIRST yields user and SPACE_FIRST without spaceOnly yields
		// root, so the following read fails there.
		return spaceOnly||exists(user)?user:root;
	}

	/**
	 * Wraps watcher so that each event reads the node again with the same watch set, then calls
	 * the callback of that event.
	 */
	private CuratorWatcher watch(ConfigWatcher watcher){
		return new CuratorWatcher(){
			// ZooKeeper watches fire once, so each branch reads with usingWatcher(this) to set
			// this watcher again.
			public void process(WatchedEvent event)throws Exception{
				String path=event.getPath();
				switch(event.getType()){
				case NodeDataChanged:
					watcher.valueChanged(serviceId,path,new String(client.getData().usingWatcher(this).forPath(path),UTF_8));
					break;
				case NodeCreated:
				case NodeDeleted:
					watcher.existsChanged(serviceId,path,client.checkExists().usingWatcher(this).forPath(path)!=null);
					break;
				case NodeChildrenChanged:
					watcher.childrenChanged(serviceId,path,client.getChildren().usingWatcher(this).forPath(path));
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Catches Exception, so unchecked failures are wrapped too.
	 */
	private static <T> T call(Callable<T> call)throws ConfigException{
		try{
			return call.call();
		}catch(Exception e){
			throw new ConfigException(e);
		}
	}
}
