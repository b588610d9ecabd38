/*
 * Runs CCSComponent against an in-process Curator TestingServer started once for the class, with
 * serviceId svc and space dev. Each test works on its own paths, so no test depends on another's
 * data. Paths given with a ConfigPathMode are relative; the others are full node paths.
 */
package com.ai.paas.ipaas.ccs.inner;

import com.ai.paas.ipaas.ccs.constants.AddMode;
import com.ai.paas.ipaas.ccs.constants.ConfigException;
import com.ai.paas.ipaas.ccs.zookeeper.ConfigWatcher;
import com.ai.paas.ipaas.ccs.zookeeper.MutexLock;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryOneTime;
import org.apache.curator.test.TestingServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import static com.ai.paas.ipaas.ccs.inner.constants.ConfigPathMode.ROOT_FIRST;
import static com.ai.paas.ipaas.ccs.inner.constants.ConfigPathMode.SPACE_FIRST;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

public class CCSComponentTest{
	private static TestingServer server;
	private static CCSComponent ccs;

	@BeforeClass
	public static void start()throws Exception{
		// TestingServer starts on a free local port; its connect string feeds the shared
		// component.
		server=new TestingServer();
		ccs=new CCSComponent(server.getConnectString(),"svc","dev");
	}

	@AfterClass
	public static void stop()throws Exception{
		server.close();
	}

	@Test
	public void addAndGetText()throws Exception{
		ccs.add("/text","配置");
		assertEquals("配置",ccs.get("/text"));
	}

	@Test
	public void addAndReadBytesCreatesParents()throws Exception{
		// 0xff is never valid UTF-8, so this checks the bytes are stored untouched; /bin and
		// /bin/a are created on the way.
		byte[] data={(byte)0xff,0,(byte)0xc3};
		ccs.add("/bin/a/b",data);
		assertArrayEquals(data,ccs.readBytes("/bin/a/b"));
	}

	@Test
	public void addModes()throws Exception{
		ccs.add("/modes/p","",AddMode.PERSISTENT);
		ccs.add("/modes/ps-","",AddMode.PERSISTENT_SEQUENTIAL);
		ccs.add("/modes/e","",AddMode.EPHEMERAL);
		ccs.add("/modes/es-","",AddMode.EPHEMERAL_SEQUENTIAL);
		List<String> names=ccs.listSubPath("/modes");
		// Sorted, the names run e, es-…, p, ps-…, so indexes 1 and 3 hold the sequential nodes.
		Collections.sort(names);
		assertEquals(4,names.size());
		assertTrue(names.get(1).matches("es-\\d{10}"));
		assertTrue(names.get(3).matches("ps-\\d{10}"));
		// A separate client reads each Stat: an ephemeral node has a nonzero owner session, a
		// persistent one zero.
		try(CuratorFramework zk=CuratorFrameworkFactory.newClient(server.getConnectString(),new RetryOneTime(100))){
			zk.start();
			for(String name:names)
				assertEquals(name,name.startsWith("e"),zk.checkExists().forPath("/modes/"+name).getEphemeralOwner()!=0);
		}
	}

	@Test
	public void modifyTextAndBytes()throws Exception{
		ccs.add("/mod","a");
		ccs.modify("/mod","b");
		assertEquals("b",ccs.get("/mod"));
		ccs.modify("/mod",new byte[]{1,2});
		assertArrayEquals(new byte[]{1,2},ccs.readBytes("/mod"));
	}

	@Test
	public void removeAndExists()throws Exception{
		ccs.add("/gone","x");
		assertTrue(ccs.exists("/gone"));
		ccs.remove("/gone");
		assertFalse(ccs.exists("/gone"));
	}

	@Test
	public void listSubPath()throws Exception{
		ccs.add("/list/a","");
		ccs.add("/list/b","");
		List<String> names=ccs.listSubPath("/list");
		Collections.sort(names);
		assertEquals(Arrays.asList("a","b"),names);
	}

	@Test
	public void pathModeLookups()throws Exception{
		ccs.add("/svc/conf/k","root");
		// Same key under the ccsroot node /svc/conf/k and the user-level node /dev/svc/conf/k.
		ccs.add("/dev/svc/conf/k","user");
		assertEquals("root",ccs.get("/conf/k",ROOT_FIRST));
		assertEquals("user",ccs.get("/conf/k",SPACE_FIRST));
		assertArrayEquals("root".getBytes(),ccs.readBytes("/conf/k",ROOT_FIRST));
		// This overload resolves with spaceOnly true, so SPACE_FIRST lists /dev/svc/conf.
		assertEquals(Arrays.asList("k"),ccs.listSubPath("/conf",SPACE_FIRST));
		ccs.remove("/dev/svc/conf/k");
		// With the user-level node gone, get and exists fall back to the ccsroot node.
		assertEquals("root",ccs.get("/conf/k",SPACE_FIRST));
		assertTrue(ccs.exists("/conf/k",SPACE_FIRST));
		// readBytes with a mode never falls back under SPACE_FIRST, so the missing user-level node
		// throws.
		assertThrows(ConfigException.class,()->ccs.readBytes("/conf/k",SPACE_FIRST));
		ccs.remove("/svc/conf/k");
		ccs.add("/dev/svc/conf/k","user");
		// ROOT_FIRST falls back to the user-level node once the ccsroot node is gone.
		assertEquals("user",ccs.get("/conf/k",ROOT_FIRST));
	}

	@Test
	public void watchersHearEveryChange()throws Exception{
		BlockingQueue<String> events=new LinkedBlockingQueue<>();
		// Each callback becomes one string, so the queue shows kind, full path and value in
		// arrival order.
		ConfigWatcher watcher=new ConfigWatcher(){
			public void valueChanged(String serviceId,String path,String value){
				events.add(serviceId+" value "+path+" "+value);
			}

			public void existsChanged(String serviceId,String path,boolean exists){
				events.add(serviceId+" exists "+path+" "+exists);
			}

			public void childrenChanged(String serviceId,String path,List<String> children){
				events.add(serviceId+" children "+path+" "+children);
			}
		};
		ccs.add("/dev/svc/w","a");
		// SPACE_FIRST resolves to /dev/svc/w, so events carry that full path, not /w.
		assertEquals("a",ccs.get("/w",SPACE_FIRST,watcher));
		ccs.modify("/dev/svc/w","b");
		assertEquals("svc value /dev/svc/w b",events.poll(5,SECONDS));
		ccs.modify("/dev/svc/w","c");
		// A second change is still heard, so the watch set itself again after the first event.
		assertEquals("svc value /dev/svc/w c",events.poll(5,SECONDS));

		// /e does not exist yet, but the exists watch is set anyway and reports its creation.
		assertFalse(ccs.exists("/e",watcher));
		ccs.add("/e","");
		assertEquals("svc exists /e true",events.poll(5,SECONDS));
		ccs.remove("/e");
		assertEquals("svc exists /e false",events.poll(5,SECONDS));

		// Children watch on an empty node; each child added or removed reports the new list.
		assertEquals(Collections.emptyList(),ccs.listSubPath("/dev/svc/w",watcher));
		ccs.add("/dev/svc/w/x","");
		assertEquals("svc children /dev/svc/w [x]",events.poll(5,SECONDS));
		ccs.remove("/dev/svc/w/x");
		assertEquals("svc children /dev/svc/w []",events.poll(5,SECONDS));
	}

	@Test
	public void mutexLocksExcludeEachOther()throws Exception{
		MutexLock lock=ccs.getMutexLock("/locks/a");
		// A second component with its own client competes for the same path, so the timed acquire
		// gives up after 200 ms.
		MutexLock other=new CCSComponent(server.getConnectString(),"svc","dev").getMutexLock("/locks/a");
		lock.acquire();
		assertFalse(other.acquire(200,MILLISECONDS));
		lock.release();
		assertTrue(other.acquire(5,SECONDS));
		other.release();
	}

	@Test
	public void failuresAreConfigExceptions()throws Exception{
		ccs.add("/twice","");
		assertThrows(ConfigException.class,()->ccs.get("/missing"));
		// Creating an existing node fails.
		assertThrows(ConfigException.class,()->ccs.add("/twice",""));
		assertThrows(ConfigException.class,()->ccs.modify("/missing","x"));
		// A path without a leading slash is rejected when the lock is built.
		assertThrows(ConfigException.class,()->ccs.getMutexLock("no-slash"));
	}
}
