/*
 * Runs RbacClient against a local MockWebServer, which answers queued responses in order and
 * records each request. The tests check that JSON is parsed into the model types and that the key,
 * operator id and From values are sent as headers. They also check that role lookups are cached
 * per operator, and that a failing status throws AaaException and is not cached.
 */
package cn.com.pc.aaa;

import cn.com.pc.aaa.model.From;
import cn.com.pc.rbac.client.model.Permission;
import cn.com.pc.rbac.client.model.Role;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class RbacClientTest {
    /**
     * JUnit makes one test instance per test by default, so each test gets a fresh server.
     */
    MockWebServer server = new MockWebServer();
    RbacClient client;

    @BeforeEach
    void start() throws Exception {
        server.start();
        AaaClient aaaClient = new AaaClient();
        aaaClient.setAppKey("key-1");
        aaaClient.setFrom(new From("site-1", "biz-1", "app-1"));
        String url = server.url("/").toString();
        // Cuts the trailing slash off the server's root URL, leaving a base that ends at the port.
        client = new RbacClient(new OkHttpClient(), url.substring(0, url.length() - 1), aaaClient);
    }

    @AfterEach
    void stop() throws Exception {
        server.shutdown();
    }

    @Test
    void rolesAreParsedSentWithHeadersAndCached() throws Exception {
        server.enqueue(new MockResponse().setBody("[{\"name\":\"Admin\"},{\"name\":\"Manager\"}]"));

        List<Role> roles = client.listRolesOf(7L);
        assertEquals("[Role(name=Admin), Role(name=Manager)]", roles.toString());
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/roles", request.getPath());
        assertEquals("key-1", request.getHeader("x-token"));
        // The operator id is sent as its decimal text.
        assertEquals("7", request.getHeader("x-oid"));
        assertEquals("site-1", request.getHeader("x-site"));
        assertEquals("biz-1", request.getHeader("x-biz"));
        assertEquals("app-1", request.getHeader("x-app"));

        // An equal result while the request count stays at 1 shows that the second lookup never
        // reached the server.
        assertEquals(roles, client.listRolesOf(7L));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    void permissionsAreParsedApartFromRoles() throws Exception {
        server.enqueue(new MockResponse().setBody("[{\"name\":\"Admin\"}]"));
        server.enqueue(new MockResponse().setBody("[{\"resource\":{\"name\":\"doc\"},\"operations\":[{\"name\":\"read\"},{\"name\":\"write\"}]},"
                + "{\"resource\":{\"name\":\"user\"},\"operations\":[{\"name\":\"read\"}]}]"));

        client.listRolesOf(7L);
        List<Permission> permissions = client.listPermissionsOfOperator(7L);
        assertEquals("[Permission(resource=Resource(name=doc), operations=[Operation(name=read), Operation(name=write)]), "
                + "Permission(resource=Resource(name=user), operations=[Operation(name=read)])]", permissions.toString());
        // Consumes the roles request first, since recorded requests come back in arrival order.
        server.takeRequest();
        assertEquals("/api/permissions", server.takeRequest().getPath());
    }

    @Test
    void failedCallThrowsAndIsNotCached() {
        server.enqueue(new MockResponse().setResponseCode(401));
        server.enqueue(new MockResponse().setBody("[{\"name\":\"Admin\"}]"));

        assertThrows(AaaException.class, () -> client.listRolesOf(7L));
        // The second call consumes the next queued response, so the 401 left nothing cached and
        // the count reaches 2.
        assertEquals(1, client.listRolesOf(7L).size());
        assertEquals(2, server.getRequestCount());
    }
}
