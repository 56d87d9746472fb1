/*
 * Pairs one resource with the operations granted on it, built through Lombok.
 */
package cn.com.pc.rbac.client.model;

import java.util.List;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class Permission {
    Resource resource;
    List<Operation> operations;
}
