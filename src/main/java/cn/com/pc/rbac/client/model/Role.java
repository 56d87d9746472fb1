/*
 * Named role held by an operator; Lombok supplies builder and toString.
 */
package cn.com.pc.rbac.client.model;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class Role {
    String name;
}
