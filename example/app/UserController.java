/*
 * REST controller whose single GET /user endpoint builds one UserVo holding raw gender, city and
 * vip codes.
 */
package example.app;

import example.model.UserVo;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 无@Translate：返回类型含翻译字段的方法被改写
 */
@RestController
public class UserController {

    @GetMapping("/user")
    public UserVo user() {
        return new UserVo("Li", "1", "010", "1");
    }

}
