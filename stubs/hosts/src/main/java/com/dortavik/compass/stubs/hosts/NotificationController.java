// Stand-in for the maker's notification service: accepts e-mails, keeps every one in memory and lists them.
package com.dortavik.compass.stubs.hosts;

import com.dortavik.finance.response.Response;
import com.dortavik.notification.common.request.SendEmailRequest;
import com.dortavik.notification.common.response.SendEmailResponse;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

@RestController
@RequestMapping("/notification/email")
public class NotificationController {

    /** every mail sent since start (or since the last DELETE), in arrival order */
    private final List<SendEmailRequest> mails = new CopyOnWriteArrayList<>();

    @PostMapping
    public Response<SendEmailResponse> send(@RequestHeader(value = "X-User-Agent", required = false) String clientCode,
                                            @RequestBody SendEmailRequest request) {
        if (request.getClientCode() == null) {
            request.setClientCode(clientCode);
        }
        // Nothing is delivered, unlike a real notification service; the mail is only kept in
        // memory and answered as SENT with a random message id.
        mails.add(request);
        SendEmailResponse response = new SendEmailResponse();
        response.setMessageId(UUID.randomUUID().toString());
        response.setStatus("SENT");
        return new Response<>(response);
    }

    @GetMapping
    public List<SendEmailRequest> list() {
        return new ArrayList<>(mails);
    }

    @DeleteMapping
    public void clear() {
        mails.clear();
    }
}
