/*
 * Adds nothing to Curator's reentrant InterProcessMutex, so all locking behaviour comes from that
 * library class.
 */
package com.ai.paas.ipaas.ccs.zookeeper;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.recipes.locks.InterProcessMutex;

/**
 * 节点路径上的分布式互斥锁，用acquire()加锁，release()解锁
 */
public class MutexLock extends InterProcessMutex{
	public MutexLock(CuratorFramework client,String path){
		// Processes locking the same path share one lock.
		super(client,path);
	}
}
