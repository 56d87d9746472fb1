/*
 * Fetches an operator's roles and permissions from the rbac server over HTTP and keeps the parsed
 * lists in a shared in-memory cache. Both lookup methods follow the same path. They check the
 * cache under a prefixed key; on a miss they send a GET carrying the global token from AaaClient
 * and the site, biz and app from its From. They then turn the JSON array into model objects, cache
 * the list and return it. Any IOException from the call, the status check or parsing is rethrown
 * as AaaException.
 */
package cn.com.pc.aaa;

import cn.com.pc.aaa.model.From;
import cn.com.pc.rbac.client.RbacService;
import cn.com.pc.rbac.client.model.Operation;
import cn.com.pc.rbac.client.model.Permission;
import cn.com.pc.rbac.client.model.Resource;
import cn.com.pc.rbac.client.model.Role;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RbacClient implements RbacService {
    /**
     * One cache serves both lookups, told apart by the "roles:" or "permissions:" key prefix. It
     * holds at most 10,000 entries, and each is dropped five minutes after it was written, so
     * changes on the server show up within that time.
     */
    Cache<String, List<?>> cache = Caffeine.newBuilder().maximumSize(10_000).expireAfterWrite(5, TimeUnit.MINUTES).build();
    OkHttpClient httpClient;
    /**
     * rbac服务地址
     */
    String rbacServer;
    From from;
    AaaClient aaaClient;


    public RbacClient(OkHttpClient httpClient, String rbacServer, AaaClient aaaClient) {
        this.httpClient = httpClient;
        this.rbacServer = rbacServer;
        this.aaaClient = aaaClient;
        // The origin is read once here, so a From set on aaaClient later is not seen. The token,
        // by contrast, is requested again on every cache miss.
        this.from = aaaClient.getFrom();
    }

    @Override
    public List<Role> listRolesOf(Long operatorId) {
        String cacheKey = "roles:" + operatorId;
        // With a loader that returns null, Caffeine stores nothing and returns null, so this is a
        // plain lookup. The cast below holds because "roles:" keys only ever receive Role lists.
        List<?> cacheObject = cache.get(cacheKey, key -> null);
        if (cacheObject != null) {
            return (List<Role>) cacheObject;
        }

        Request request = new Request.Builder()
                .url(rbacServer + "/api/roles")
                .header("User-Agent", "pc-aaa-client v1.0")
                .header("Content-Type", "application/json")
                .header("x-token", aaaClient.getGlobalToken())
                .header("x-site", from.getSite())
                .header("x-biz", from.getBiz())
                .header("x-app", from.getApp())
                .header("x-oid", operatorId.toString())
                .get()
                .build();
        try (Response response = httpClient.newCall(request).execute()) {
            // A non-2xx status becomes an IOException, so the catch below wraps it like any other
            // failure. Try-with-resources closes the response in every case.
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }

            List<Role> result = new ArrayList<>();
            // 处理返回结果，转化为List<Role>
            ObjectMapper mapper = new ObjectMapper();
            JsonNode data = mapper.readTree(response.body().string());
            // A body that is not a JSON array yields an empty list, which is still cached and
            // returned. Each array element must carry a "name" field.
            if (data.isArray()) {
                for (JsonNode node : data) {
                    String name = node.get("name").asText();
                    result.add(Role.builder().name(name).build());
                }
            }

            cache.put(cacheKey, result);
            return result;
        } catch (IOException ex) {
            throw new AaaException("Error occur when request roles of operator.", ex);
        }
    }

    @Override
    public List<Permission> listPermissionsOfOperator(Long operatorId) {
        String cacheKey = "permissions:" + operatorId;
        List<?> cacheObject = cache.get(cacheKey, key -> null);
        if (cacheObject != null) {
            return (List<Permission>) cacheObject;
        }

        Request request = new Request.Builder()
                .url(rbacServer + "/api/permissions")
                .header("User-Agent", "pc-aaa-client v1.0")
                .header("Content-Type", "application/json")
                .header("x-token", aaaClient.getGlobalToken())
                .header("x-site", from.getSite())
                .header("x-biz", from.getBiz())
                .header("x-app", from.getApp())
                .header("x-oid", operatorId.toString())
                .get()
                .build();
        try (Response response = httpClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }

            List<Permission> result = new ArrayList<>();
            // 处理返回结果，转化为List<Permission>
            ObjectMapper mapper = new ObjectMapper();
            JsonNode data = mapper.readTree(response.body().string());
            // Expects elements such as
            // {"resource":{"name":"h.exam"},"operations":[{"name":"read"}]}, each of which becomes
            // one Permission for resource h.exam with a single read Operation.
            if (data.isArray()) {
                for (JsonNode node : data) {
                    JsonNode resourceNode = node.get("resource");
                    ArrayNode operationsNode = (ArrayNode) node.get("operations");
                    List<Operation> operationList = new ArrayList<>();
                    for (JsonNode operationNode : operationsNode) {
                        operationList.add(Operation.builder().name(operationNode.get("name").asText()).build());
                    }
                    result.add(Permission.builder()
                            .resource(Resource.builder().name(resourceNode.get("name").asText())
                                    .build())
                            .operations(operationList)
                            .build());
                }
            }

            // Only successful, fully parsed results reach the cache. A failed request leaves no
            // entry, so the next call asks the server again.
            cache.put(cacheKey, result);
            return result;
        } catch (IOException ex) {
            throw new AaaException("Error occur when request permissions of operator.", ex);
        }
    }

    /**
     * Runs both lookups for operator 3231 against a server on localhost port 6666 and prints each
     * role and permission.
     */
    public static void main(String[] args) {
        // 测试参数
        String rbacServer = "http://localhost:6666";
        OkHttpClient httpClient = new OkHttpClient();
        AaaClient aaaClient = new AaaClient();
        aaaClient.setAppKey("your-app-key");
        RbacClient rbacClient = new RbacClient(httpClient, rbacServer, aaaClient);
        List<Role> roleList = rbacClient.listRolesOf(3231L);
        for (Role role : roleList) {
            System.out.println(role);
        }
        List<Permission> permissionList = rbacClient.listPermissionsOfOperator(3231L);
        for (Permission permission : permissionList) {
            System.out.println(permission);
        }
    }
}
